/*
 * Login variant of the auth listener: on successful authorization it stores the access token from
 * the JSON result, then starts the user-info request for the same fragment, in that order.
 */
package com.dordavia.iface.fragment;

import android.os.SystemClock;

import org.json.JSONObject;

final class AuthLoginListener extends AuthListenerBase {

	final UserLoginFragment fragment2;

	AuthLoginListener(UserLoginFragment fragment) {
		super(fragment);
		this.fragment2 = fragment;
	}

	/**
	 * 获取用户授权信息
	 */
	@Override
	protected final void onAuthData(JSONObject jObj) {
        new StringBuilder("AuthorSwitch_SDK:").append(SystemClock.elapsedRealtime());

		UserLoginFragment.saveAccessToken(jObj);
        UserLoginFragment.requestQQUserInfo(fragment2);
	}
}
