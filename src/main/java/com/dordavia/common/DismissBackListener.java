/*
 * When the dialog it is set on is dismissed, for any reason, the QR fragment's activity receives a
 * back press.
 */
package com.dordavia.common;

import android.content.DialogInterface;

final class DismissBackListener implements DialogInterface.OnDismissListener {

	final QRCodeFragment fragment;

	DismissBackListener(QRCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		fragment.mActivity.onBackPressed();
	}
}
