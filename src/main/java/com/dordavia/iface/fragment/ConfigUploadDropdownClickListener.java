/*
 * Toggles the help image on each click, using the clicked view's tag as a two-state flag. The
 * showing branch sets the tag to "1" and the hiding branch sets it back to "0".
 */
package com.dordavia.iface.fragment;

import android.view.View;

/** 帮助提示显示隐藏监听 */
final class ConfigUploadDropdownClickListener implements View.OnClickListener {

	final ConfigUploadFragment owner;

	ConfigUploadDropdownClickListener(
			final ConfigUploadFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(final View view) {
		if (view.getTag().toString() == "0") {// 显示帮助
			owner.helpImage.setVisibility(View.VISIBLE);
			view.setTag("1");
		} else {
			// ConfigUploadHideClickListener also resets tipText's tag to "0" when it hides a view,
			// keeping this flag in step.
			owner.helpImage.setVisibility(View.INVISIBLE);
			view.setTag("0");
		}
	}
}
