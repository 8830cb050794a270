/*
 * Confirm step after login: switches host data, stores userName through setMasterMac, broadcasts a
 * device list update, clears isChangeiFaceHost and shows the change-success dialog. The host
 * switch runs before the device list update is sent.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

final class LoginSuccessCallback implements ActionCallback {

	final UserLoginFragment fragment;
	final String userName;

	LoginSuccessCallback(UserLoginFragment fragment, String userName) {
		this.fragment = fragment;
		this.userName = userName;
	}

	@Override
	public final void onConfirm() {
		AppUtils.switchHostData(fragment.mActivity);
		DevicePrefs.setMasterMac(fragment.mActivity, userName);
		// 更新设备列表
		AppUtils.sendAction(fragment.mActivity, "com.caidan.ACTION_UPDATE_DEVICELIST");

		AppUtils.putBoolean(fragment.mActivity, "isChangeiFaceHost", false);

		UserLoginFragment.showChangeSuccessDialog(fragment);
	}
}
