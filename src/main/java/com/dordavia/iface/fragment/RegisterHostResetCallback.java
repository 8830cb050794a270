/*
 * Completion step on the register page that restores host data and clears the host-change flag,
 * then resets the form and leaves the page.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.AppUtils;
import com.dordavia.util.CompleteCallback;

final class RegisterHostResetCallback implements CompleteCallback {

	final UserRegisterFragment fragment;

	RegisterHostResetCallback(UserRegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onComplete() {
		AppUtils.revertHostData(fragment.mActivity);
		// 清除切换主机标记
		AppUtils.putBoolean(fragment.mActivity, "isChangeiFaceHost", false);
		fragment.resetFormAndExit();
	}
}
