/*
 * Hides the tapped view and resets tipText's tag to "0", so the tag-based help toggle starts again
 * from its hidden state.
 */
package com.dordavia.iface.fragment;

import android.view.View;

/** 隐藏帮助提示的监听 */
final class ConfigUploadHideClickListener implements View.OnClickListener {
	final ConfigUploadFragment owner;

	ConfigUploadHideClickListener(final ConfigUploadFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(final View view) {
		view.setVisibility(View.INVISIBLE);
		this.owner.tipText.setTag("0");
	}
}
