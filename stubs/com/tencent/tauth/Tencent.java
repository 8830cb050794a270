// Stand-in for the QQ SDK's Tencent: signs in and shares through the QQ app (com.tencent.mobileqq) when the phone has it, else reports that QQ is not installed; keeps the session token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

	private final Context context;
	private final QQToken token;

	private Tencent(String appId, Context context) {
		this.context = context.getApplicationContext();
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	/** Asks QQ to sign in; QQ answers the fragment with request 10100, result 10101. */
	public int login(Fragment fragment, String scope, IUiListener listener) {
		Intent intent = qqIntent();
		if (intent == null) {
			listener.onError(new UiError(-6, "QQ is not installed", null));
			return -1;
		}
		intent.putExtra("scope", scope);
		fragment.startActivityForResult(intent, 10100);
		return 0;
	}

	/** Reads QQ's answer to login: "response" (JSON), or "error_code"/"error_msg"/"error_detail", else a cancel. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		if (data == null || listener == null) {
			return false;
		}
		if (data.hasExtra("error_code")) {
			listener.onError(new UiError(data.getIntExtra("error_code", -1),
					data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
		} else if (data.getStringExtra("response") != null) {
			try {
				listener.onComplete(new JSONObject(data.getStringExtra("response")));
			} catch (Exception e) {
				listener.onError(new UiError(-4, "bad response", data.getStringExtra("response")));
			}
		} else {
			listener.onCancel();
		}
		return true;
	}

	/** Opens QQ's share screen with the bundle (title, summary, targetUrl, appName...). */
	public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
		Intent intent = qqIntent();
		if (intent == null) {
			if (listener != null) {
				listener.onError(new UiError(-6, "QQ is not installed", null));
			}
			return;
		}
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtras(params);
		intent.putExtra(Intent.EXTRA_TEXT, params.getString("title") + params.getString("targetUrl"));
		activity.startActivity(intent);
	}

	private Intent qqIntent() {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
		if (intent != null) {
			intent.putExtra("client_id", token.getAppId());
			intent.putExtra("caller_package", context.getPackageName());
		}
		return intent;
	}
}
