/*
 * Handles the result of a third-party authorization screen. Cancel and error each show a toast. A
 * non-empty JSON result shows a success toast, opens the loading dialog and passes the object to
 * onAuthData, which does nothing here and is meant to be overridden.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.LoadingDialog;

import org.json.JSONObject;

class AuthListenerBase implements com.tencent.tauth.IUiListener {

	/**
	 * The fragment whose activity hosts every toast and the loading dialog.
	 */
	final UserLoginFragment fragment;

	AuthListenerBase(UserLoginFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 点击授权界面的取消按钮
	 */
	@Override
	public final void onCancel() {
		AppUtils.showToast(fragment.mActivity, R.string.string_authCancel);
	}

	/**
	 * 授权出错返回
	 */
	@Override
	public final void onError(com.tencent.tauth.UiError uiError) {
		AppUtils.showToast(fragment.mActivity, R.string.string_authFailed);
		String detail = "\u6388\u6743\u5931\u8d25\u8fd4\u56de==" + uiError.errorDetail;
	}

	@Override
	public final void onComplete(Object response) {
		// A null response and an empty JSON object are both reported as failed, so onAuthData only
		// gets an object with at least one key.
		if (response == null) {
			AppUtils.showToast(fragment.mActivity, R.string.string_authFailed);
			return;
		}

		// A response that is not a JSONObject fails this cast with ClassCastException.
		JSONObject jObj = (JSONObject) response;
		if (jObj != null && jObj.length() == 0) {
			AppUtils.showToast(fragment.mActivity, R.string.string_authFailed);
			return;
		}

		AppUtils.showToast(fragment.mActivity, R.string.string_authSucceed);
		LoadingDialog.showLoading(fragment.mActivity);

		String detail = "\u6388\u6743\u6210\u529f\u8fd4\u56de==" + response.toString();
		onAuthData((JSONObject) response);
	}

	protected void onAuthData(JSONObject jObj) {
	}
}
