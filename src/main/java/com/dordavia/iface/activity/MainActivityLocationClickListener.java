/*
 * Opens the city picker for a result with a right-to-left slide and hides the soft keyboard.
 */
package com.dordavia.iface.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

final class MainActivityLocationClickListener implements OnClickListener {
	final MainActivity activity;
	MainActivityLocationClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		Intent regIntent = new Intent(activity, LocationCityActivity.class);

			// MainActivity matches cityRequestCode when the chosen city comes back.
			activity.startActivityForResult(regIntent, MainActivity.cityRequestCode);
			// The enter and exit animations replace the default transition for this one activity
			// start.
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			AppUtils.hideSoftKeyboard(activity);

	}
}
