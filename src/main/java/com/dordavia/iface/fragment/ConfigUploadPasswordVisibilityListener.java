/*
 * Switches the password field between masked and plain text on each click, keeping the state in
 * the clicked view's tag. A tag of "0" switches to shown and sets "1". Any other tag switches to
 * masked and sets "0".
 */
package com.dordavia.iface.fragment;

import android.text.InputType;
import android.view.View;

import com.dordavia.view.OnViewClickListener;

/** 显示隐藏密码 */
final class ConfigUploadPasswordVisibilityListener implements OnViewClickListener {
	final ConfigUploadFragment owner;

	ConfigUploadPasswordVisibilityListener(final ConfigUploadFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onViewClick(final View view) {
		final String flag = view.getTag().toString();
		if (flag.equals("0")) {// 显示密码
			view.setTag("1");// 标记
			// With TYPE_CLASS_TEXT, the VISIBLE_PASSWORD variation shows the characters and the
			// PASSWORD variation masks them.
			this.owner.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {// 隐藏密码
			view.setTag("0");// 标记
			this.owner.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
}
