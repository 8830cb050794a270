/*
 * Handles the start button by setting the "isUsing" flag, so DatabaseInitTask skips the guide
 * pages on later launches, and then enters the app.
 */
package com.dordavia.common;

import android.view.View;

import com.dordavia.util.AppUtils;

final class StartButtonClickListener implements View.OnClickListener {

	final Welcome  activity;

	StartButtonClickListener(Welcome activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		AppUtils.putBoolean(activity.context, "isUsing", true);
		activity.enterApp();
	}
}
