/*
 * Login completion step that restores the saved host data, clears the isChangeiFaceHost flag and
 * then finishes login.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.AppUtils;
import com.dordavia.util.CompleteCallback;

final class HostResetCallback implements CompleteCallback {

	final UserLoginFragment fragment;

	HostResetCallback(UserLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onComplete() {
		AppUtils.revertHostData(fragment.mActivity);
		AppUtils.putBoolean(fragment.mActivity, "isChangeiFaceHost", false);
		fragment.onLoginComplete();
	}
}
