/*
 * Receiver that, on any broadcast, makes the main activity redraw the master device temperature,
 * passing null for both values.
 */
package com.dordavia.iface.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainRefreshReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MainRefreshReceiver(MainActivity context) {
		activity = context;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 刷新主机温度显示
		activity.updateTemperature(null, null);
	}
}
