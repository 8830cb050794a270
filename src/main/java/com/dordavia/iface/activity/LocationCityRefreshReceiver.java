/*
 * Any broadcast it receives, whatever its action, makes the city search list redraw from the
 * search adapter's current data.
 */
package com.dordavia.iface.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LocationCityRefreshReceiver extends BroadcastReceiver{
	final LocationCityActivity activity;
	LocationCityRefreshReceiver(LocationCityActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.searchAdapter.notifyDataSetChanged();
	}
}
