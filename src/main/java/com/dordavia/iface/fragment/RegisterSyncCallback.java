/*
 * Confirm step after registering: switches host data, requests a device list update, clears the
 * host-change flag, starts a UDP search on a new UdpAutoSwitchUtils for the activity, then resets
 * the form and leaves.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;

final class RegisterSyncCallback implements ActionCallback {

	final UserRegisterFragment fragment;

	RegisterSyncCallback(UserRegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm() {
		AppUtils.switchHostData(fragment.mActivity);
		// 更新设备列表
		AppUtils.sendAction(fragment.mActivity, "com.caidan.ACTION_UPDATE_DEVICELIST");
		// 清除切换主机标记
		AppUtils.putBoolean(fragment.mActivity, "isChangeiFaceHost", false);
		//UDP开始搜索
		new UdpAutoSwitchUtils(fragment.mActivity).startSearch();

		fragment.resetFormAndExit();
	}
}
