/*
 * Confirmation callback that answers the user's confirm by sending the QR fragment's activity a
 * back press.
 */
package com.dordavia.common;

import com.dordavia.util.ActionCallback;

final class BackPressListener implements ActionCallback {
	final QRCodeFragment fragment;

	BackPressListener(QRCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm() {
		fragment.mActivity.onBackPressed();
	}
}
