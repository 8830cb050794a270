/*
 * Receives WeChat SDK callbacks and runs WeChat login and sharing for the app. onCreate hands the
 * launching intent to the SDK, which calls back onReq or onResp, and shares text at once when a
 * "shareContent" extra is present. A successful login response starts a chain of two HTTP
 * requests: the auth code is traded for an access token and openid, and those then fetch the
 * user's profile. Both answers arrive in onSucceeded, told apart by their source tag. The activity
 * finishes when the chain ends, on parse failures, and after other responses, passing a profile on
 * by a package-local broadcast.
 */
package com.dordavia.iface.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dordavia.common.MyApplication;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.JsonParseRequest;
import com.dordavia.util.JsonResponseListener;
import com.dordavia.util.SuccessListener;
import com.dordavia.util.VolleyErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
		SuccessListener {

	private IWXAPI api;
	/**
	 * Replaced with a fresh helper before each request, with this activity as its success
	 * listener.
	 */
	private HttpRequestHelper request;
	/**
	 * The application's shared Volley queue, taken in onCreate; every request here is added to it.
	 */
	private RequestQueue requestQueue;

	/**
	 * 获取QueryWXAccessToken方法的API
	 */
	private void goToGetWXAccessToken(String wxAppID, String wxAppSecret,
			String result) {
		request = new HttpRequestHelper(this, requestQueue, this);
		HttpRequestHelper helper = request;
		// The base address can be overridden through the "iface.weixin.url" system property; the
		// app credentials and the code from the login response go into the query string as given.
		String url = System.getProperty("iface.weixin.url", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid="
				+ wxAppID + "&secret=" + wxAppSecret + "&code=" + result
				+ "&grant_type=authorization_code";
		// The null body makes this a plain GET; it is tagged "QueryWXAccessToken", the source name
		// onSucceeded checks for.
		Request tokenRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new JsonResponseListener(
				helper, "QueryWXAccessToken"), new VolleyErrorListener(helper));
		tokenRequest.setRetryPolicy(HttpRequestHelper.createRetryPolicy());
		helper.requestQueue.add(tokenRequest);
		helper.requestQueue.start();
	}

	/**
	 * 处理微信发来的消息，组织内容后结束
	 * 
	 * @param req
	 */
	private void goToShowMsg(ShowMessageFromWX.Req req) {
		WXMediaMessage wxMsg = req.message;
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

		StringBuffer msg = new StringBuffer(); // 组织消息内容
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);

		String extra = wxMsg.thumbData != null ? new String(wxMsg.thumbData) : "";

		finish();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tinting the status bar needs API 21 and the flag that lets the window draw the bar
		// background.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(
					R.color.statusbargreen));
		}
		requestQueue = ((MyApplication) this.getApplication())
				.getRequestQueue();
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		// 处理微信传入的Intent
		api.handleIntent(getIntent(), this);

		// 有分享内容时直接分享到微信
		if (!TextUtils.isEmpty(getIntent().getStringExtra("shareContent"))) {
			// The flag value 1 goes straight into the request's scene field.
			share2weixin(1, getIntent().getStringExtra("shareContent"));
		}
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case 4: // 微信展示消息请求
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		int result;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Only a login response carries a code; any other successful response just closes the
			// screen.
			if (!(resp instanceof SendAuth.Resp)) {
				finish();
				return;
			}
			SendAuth.Resp respResult = (SendAuth.Resp) resp;
			String code = respResult.code;

			// The activity stays open while the token and profile requests run; onSucceeded
			// finishes it.
			goToGetWXAccessToken("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET",
					code);
			return;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		// Cancel, denied and any other error code each show their own message before closing.
		AppUtils.showMessage(WXEntryActivity.this, result);
		finish();

	}

	@Override
	public void onSucceeded(String source, ErrorTip tip) {
		// The source tag tells the two response steps apart; any other tag is ignored.
		if ("QueryWXAccessToken".equals(source)) {
			String wxAccessToken = "";
			String wxOpenID = "";
			try {
				// getString throws when a key is missing, as in a reply without access_token, so
				// such a reply lands in the failure branch.
				JSONObject jsonObject = new JSONObject(tip.tipTitle);
				wxAccessToken = jsonObject.getString("access_token");
				wxOpenID = jsonObject.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
				AppUtils.showMessage(this, R.string.string_operationFailed);
				finish();
				return;
			}

			request = new HttpRequestHelper(this, requestQueue, this);
			HttpRequestHelper helper = request;
			// Uses the token and openid just parsed; the reply returns here tagged
			// "QueryWXUserInfo".
			String url = System.getProperty("iface.weixin.url", "https://api.weixin.qq.com") + "/sns/userinfo?&access_token="
					+ wxAccessToken + "&openid=" + wxOpenID;
			JsonParseRequest userInfoRequest = new JsonParseRequest(helper,
					url, new JsonResponseListener(helper, "QueryWXUserInfo"),
					new VolleyErrorListener(helper));
			helper.requestQueue.add(userInfoRequest);
			helper.requestQueue.start();
		} else if ("QueryWXUserInfo".equals(source)) {
			String nickName = "";
			String headUrl = "";
			String unionID = "";
			// Stays 1 unless all three fields were read, so a missing key leads to the failure
			// branch.
			int result = 1;
			try {
				JSONObject jsonObject = new JSONObject(tip.tipTitle);
				nickName = jsonObject.getString("nickname");
				headUrl = jsonObject.getString("headimgurl");
				unionID = jsonObject.getString("unionid");
				result = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (result != 0) {
				AppUtils.showMessage(this, R.string.string_operationFailed);
				finish();
			} else {
				// 成功则传回结果
				Intent intent = new Intent();
				intent.putExtra("userName", nickName);
				intent.putExtra("userFace", headUrl);
				intent.putExtra("thirdPartyID", unionID);
				intent.setAction("Action_getWXUserInfoSucceed");
				// Setting the package limits the broadcast to receivers inside this app.
				intent.setPackage(getPackageName());
				this.sendBroadcast(intent);
				finish();
			}
		}
	}

	/**
	 * Sends a media message to the installed WeChat client; flag becomes the request's scene and
	 * mediaId goes into the description.
	 */
	public void share2weixin(int flag, String mediaId) {
		// 判断是否装了微信客户端，此处是context上下文
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		WXMediaMessage msg = new WXMediaMessage();
		// 分享文件的描述
		msg.description = "messageExt::" + mediaId;
		// 分享文件的标题
		msg.title = "title";
		// 分享文件的描述
		msg.description = "description::" + mediaId;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_wechat);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags this request as its transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag;
		api.sendReq(req);
	}
}
