// Stand-in for the WeChat SDK's WXAPIFactory: an IWXAPI that finds WeChat (com.tencent.mm) on the phone, starts it with a request and reads its answer from the intent that starts WXEntryActivity ("wx_*" extras).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {

	/**
	 * checkSignature is ignored here, while the WeChat SDK uses it to check WeChat's signature
	 * before talking to it.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId = appId;

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			// Only stores the id and reports whether WeChat is installed, while the WeChat SDK's
			// registerApp also tells WeChat about the app.
			public boolean registerApp(String id) {
				registeredId = id;
				return isWXAppInstalled();
			}

			public boolean sendReq(BaseReq req) {
				Intent intent = isWXAppInstalled()
						? context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm") : null;
				if (intent == null) {
					return false;
				}
				intent.putExtra("wx_app_id", registeredId);
				intent.putExtra("wx_caller_package", context.getPackageName());
				intent.putExtra("wx_type", req.getType());
				intent.putExtra("wx_transaction", req.transaction);
				if (req instanceof SendAuth.Req) {
					intent.putExtra("wx_scope", ((SendAuth.Req) req).scope);
					intent.putExtra("wx_state", ((SendAuth.Req) req).state);
				} else if (req instanceof SendMessageToWX.Req) {
					WXMediaMessage message = ((SendMessageToWX.Req) req).message;
					intent.putExtra("wx_scene", ((SendMessageToWX.Req) req).scene);
					intent.putExtra("wx_title", message.title);
					intent.putExtra("wx_description", message.description);
					intent.putExtra("wx_thumb", message.thumbData);
				}
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			// Only a type 1 sign-in answer that has wx_errcode and a type 4 show request reach the
			// handler, and anything else returns false, while the WeChat SDK also passes other
			// answers, such as a share's, to onResp.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent.getIntExtra("wx_type", 0);
				if (type == 1 && intent.hasExtra("wx_errcode")) {
					SendAuth.Resp resp = new SendAuth.Resp();
					resp.errCode = intent.getIntExtra("wx_errcode", 0);
					resp.transaction = intent.getStringExtra("wx_transaction");
					resp.code = intent.getStringExtra("wx_code");
					resp.state = intent.getStringExtra("wx_state");
					handler.onResp(resp);
					return true;
				}
				if (type == 4) {
					ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
					req.transaction = intent.getStringExtra("wx_transaction");
					req.message = new WXMediaMessage();
					req.message.title = intent.getStringExtra("wx_title");
					req.message.description = intent.getStringExtra("wx_description");
					req.message.thumbData = intent.getByteArrayExtra("wx_thumb");
					WXAppExtendObject object = new WXAppExtendObject();
					object.extInfo = intent.getStringExtra("wx_ext_info");
					object.filePath = intent.getStringExtra("wx_file_path");
					req.message.mediaObject = object;
					handler.onReq(req);
					return true;
				}
				return false;
			}
		};
	}
}
