/*
 * Confirm action that shows the registration form on the login fragment.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class LoginRetryCallback implements ActionCallback {

	final UserLoginFragment fragment;

	LoginRetryCallback(UserLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm() {
		fragment.showRegister();
	}
}
