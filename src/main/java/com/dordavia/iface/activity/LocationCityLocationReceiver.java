/*
 * Reacts to location broadcasts for the city picker by updating the locate button and the
 * initialized flag that LocationCityLocateClickListener checks. A "locationAction" with an address
 * saves it as LastLocationCity, and any other action falls back to that saved city.
 */
package com.dordavia.iface.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.util.AppUtils;

final class LocationCityLocationReceiver extends BroadcastReceiver{
	final LocationCityActivity activity;
	LocationCityLocationReceiver(LocationCityActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if(action.equals("locationAction")){
			String address=intent.getStringExtra("location");
			if(AppUtils.isEmpty(address)){
				activity.locateButton.setText("定位失败,点击重新定位");
				// Leaving initialized false makes the next tap on the button start locating again
				// instead of looking up the button text as a city.
				activity.initialized=false;
			}else
			{
				activity.initialized=true;
				AppUtils.putString(activity.context, "LastLocationCity", address);
				activity.locateButton.setText(address);
				activity.locationClient.stop();
			}

		}else
		{
			if(!AppUtils.isEmpty(AppUtils.getString(activity.context,
					"LastLocationCity"))){
				activity.locateButton.setText(AppUtils.getString(activity.context,
						"LastLocationCity"));
			}else{
				activity.locateButton.setText("定位失败,点击重新定位");
				activity.initialized=false;
			}
		}
	}
}
