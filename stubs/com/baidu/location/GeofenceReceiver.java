// Stand-in for the Baidu location SDK's internal GeofenceReceiver: on the strategy broadcast, refreshes the fix and tells the registered client (message 206).
package com.baidu.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class GeofenceReceiver extends BroadcastReceiver {

	final GeofenceManager manager;

	GeofenceReceiver(GeofenceManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceHelper.update();
		if (manager.clientMessenger != null) {
			try {
				manager.clientMessenger.send(Message.obtain(null, 206));
			} catch (Exception e) {
			}
		}
	}
}
