/*
 * Receives the user-info response from the tauth SDK and reports to the login fragment's handler.
 * Cancel and error clear userModel and send 0 or 1. Success builds a UserModel from the nickname,
 * avatar and stored openId and sends 0. LoginResultHandler treats a non-null userModel as success.
 */
package com.dordavia.iface.fragment;

import android.text.TextUtils;

import com.dordavia.iface.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

final class QqAuthListener implements com.tencent.tauth.IUiListener {

	final UserLoginFragment fragment;

	QqAuthListener(UserLoginFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public final void onCancel() {
        fragment.userModel = null;
		fragment.handler.sendEmptyMessage(0);
    }

    @Override
    public final void onError(com.tencent.tauth.UiError uiError) {
        fragment.userModel = null;
		fragment.handler.sendEmptyMessage(1);
    }

    @Override
    public final void onComplete(Object response) {
		JSONObject jObj = (JSONObject) response;
		fragment.userModel = new UserModel();

		// A missing nickname leaves userName unset.
		if (jObj.has("nickname")) {
			try {
				fragment.userModel.userName = jObj.getString("nickname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// When figureurl is present, userFace is read from figureurl_qq_2; if that key is absent,
		// the JSONException is caught and userFace stays unset.
		if (jObj.has("figureurl")) {
			try {
				fragment.userModel.userFace = jObj.getString("figureurl_qq_2");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// thirdPartyID is set only when openId is non-empty.
		if (!TextUtils.isEmpty(UserLoginFragment.openId))
			fragment.userModel.thirdPartyID = UserLoginFragment.openId;

		fragment.handler.sendEmptyMessage(0);
    }
}
