/*
 * Click handler that, only for a logged-in user, opens the personal center with a right-to-left
 * slide and then schedules the main activity's delayed task; clicks while logged out do nothing.
 */
package com.dordavia.iface.activity;

import android.content.Intent;
import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

final class PersonalCenterClickListener implements View.OnClickListener {
    final MainActivity activity;

    PersonalCenterClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isLoggedIn(activity)) {
            Intent intent = new Intent(activity, PersonalCenterActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            MainActivity.scheduleDelayedTask(activity);
        }
    }
}
