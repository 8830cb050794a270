/*
 * Opens the scanned result text with ACTION_VIEW, letting the system choose an app for it. Any
 * exception, such as no matching activity, is swallowed.
 */
package com.dordavia.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlClickListener implements View.OnClickListener {
	
	final ScanResultActivity activity;

	OpenUrlClickListener(ScanResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			Uri uri = Uri.parse(activity.result);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
		} catch (Exception e) {
		}
	}
}
