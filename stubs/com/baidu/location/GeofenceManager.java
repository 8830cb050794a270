// Stand-in for the Baidu location SDK's internal GeofenceManager: the client that registered for fences and the strategy broadcast that re-checks them.
package com.baidu.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

final class GeofenceManager {

	private static GeofenceManager instance;
	Messenger clientMessenger;
	boolean registered;
	GeofenceReceiver strategyReceiver;

	static GeofenceManager getInstance() {
		if (instance == null) {
			instance = new GeofenceManager();
		}
		return instance;
	}

	/** Sends the strategy broadcast after delay milliseconds. */
	static void startStrategy(final Context context, int delay) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				context.sendBroadcast(new Intent("com.baidu.locsdk.geofence.geofencestrategyservice")
						.setPackage(context.getPackageName()));
			}
		}, delay);
	}
}
