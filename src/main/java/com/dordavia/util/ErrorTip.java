/*
 * Holds an error's code, texts and title, and shows tipText as a message, falling back to the
 * generic err_tip string resource when AppUtils.isEmpty reports tipText empty.
 */
package com.dordavia.util;

import android.content.Context;

import com.dordavia.iface.R;

/**
 * 本类定义了一个错误提示类
 */
public final class ErrorTip {

	public boolean enabled;
	public int errorCode;
	public String tipText;
	public String tipDefaultText;
	public String tipTitle;

	public final void showTip(Context c) {
		final boolean isEmpty = AppUtils.isEmpty(tipText);
		AppUtils.showMessage(c, isEmpty ? c.getString(R.string.err_tip) : tipText);
	}
}
