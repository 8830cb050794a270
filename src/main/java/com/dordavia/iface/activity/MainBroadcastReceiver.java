/*
 * Broadcast receiver that ignores the received intent and calls the main activity's refreshHead on
 * every broadcast it gets.
 */
package com.dordavia.iface.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainBroadcastReceiver(MainActivity context) {
        activity = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        activity.refreshHead();

    }
}
