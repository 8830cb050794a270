/*
 * Enters the app from a gesture on the last guide page after setting "isUsing"; returning false
 * leaves every event to the pager as well.
 */
package com.dordavia.common;

import android.view.MotionEvent;
import android.view.View;

import com.dordavia.util.AppUtils;

final class WelcomeTouchListener implements View.OnTouchListener {

	final Welcome  activity;

	WelcomeTouchListener(Welcome activity) {

		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (activity.splashPager.getCurrentItem() == activity.indicatorViews.size() - 1) {
				activity.startX = event.getX();
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (activity.splashPager.getCurrentItem() == activity.indicatorViews.size() - 1) {
				activity.startY = event.getX();
				// startY holds the release X here, and a move of less than 50 pixels to the right
				// counts: press at 300 and release at 100 gives -200 and enters, while press at
				// 100 and release at 400 gives 300 and does not.
				if ((activity.startY - activity.startX) < 50) {
					AppUtils.putBoolean(activity.context, "isUsing", true);
					activity.enterApp();
				}
			}
			break;
		}

		return false;
	}
}
