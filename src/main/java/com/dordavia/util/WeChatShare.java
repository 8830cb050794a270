/*
 * Holds a WeChat SDK handle for the install check. Sharing starts WXEntryActivity with the text in
 * an extra and leaves the sending to that activity.
 */
package com.dordavia.util;

import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares text to WeChat: WXEntryActivity sends it on when started with "shareContent".
 */
public class WeChatShare {
	private final Context context;
	private final IWXAPI api;

	public WeChatShare(Context context) {
		this.context = context;
		// The handle is made once per instance; the third argument, false, turns off the SDK's
		// signature check.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
	}

	public boolean isWeChatInstalled() {
		return api.isWXAppInstalled();
	}

	public boolean isInstalled() {
		return isWeChatInstalled();
	}

	public void shareText(String text) {
		Intent intent = new Intent(context, WXEntryActivity.class);
		intent.putExtra("shareContent", text);
		context.startActivity(intent);
	}
}
