// Stand-in for the QQ SDK's UserInfo: fetches the signed-in user's profile (user/get_simple_userinfo) from the QQ Open API, whose address is the setting iface.qq.url.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UserInfo {

	private final QQToken token;
	private final Handler handler;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
		handler = new Handler(context.getMainLooper());
	}

	/** Answers the listener on the main thread: the profile JSON, or an error. */
	public void getUserInfo(final IUiListener listener) {
		new Thread(new Runnable() {
			public void run() {
				Object result;
				try {
					// The base address is read from a system property and falls back to the QQ
					// Open API host, while the QQ SDK always sends this request to its own fixed
					// host.
					URL url = new URL(System.getProperty("iface.qq.url", "https://graph.qq.com")
							+ "/user/get_simple_userinfo?access_token=" + URLEncoder.encode(token.getAccessToken(), "UTF-8")
							+ "&oauth_consumer_key=" + URLEncoder.encode(token.getAppId(), "UTF-8")
							+ "&openid=" + URLEncoder.encode(token.getOpenId(), "UTF-8") + "&format=json");
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					in.close();
					JSONObject json = new JSONObject(body.toString("UTF-8"));
					int ret = json.optInt("ret", 0);
					result = ret == 0 ? json : new UiError(ret, json.optString("msg"), json.toString());
				} catch (Exception e) {
					result = new UiError(-2, "network error", String.valueOf(e));
				}
				final Object answer = result;
				handler.post(new Runnable() {
					public void run() {
						if (answer instanceof UiError) {
							listener.onError((UiError) answer);
						} else {
							listener.onComplete(answer);
						}
					}
				});
			}
		}).start();
	}
}
