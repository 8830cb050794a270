/*
 * Forwards a click on any view it is attached to into the QR fragment's host activity as a back
 * press.
 */
package com.dordavia.common;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final QRCodeFragment fragment;

	BackClickListener(QRCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.mActivity.onBackPressed();
	}
}
