/*
 * Shows the located city on the main screen's text view and starts a weather query for it. A
 * located address is also saved as LastLocationCity, sets cityKnown and stops the location client.
 * Other actions reuse the saved city when there is one.
 */
package com.dordavia.iface.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dordavia.util.AppUtils;

final class MainActivityLocationReceiver extends BroadcastReceiver{
	final MainActivity activity;
	final TextView textView;
	MainActivityLocationReceiver(MainActivity activity,TextView tv) {
		this.activity = activity;
		this.textView = tv;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if(action.equals("locationAction")){
			String address=intent.getStringExtra("location");
			// An empty result on "locationAction" shows only the failure text and does not fall
			// back to the saved city.
			if(AppUtils.isEmpty(address)){
				textView.setText("定位失败");
			}else
			{
				textView.setText(address);
				AppUtils.putString(activity, "LastLocationCity", address);
				activity.cityKnown = true;
				activity.locationClient.stop();
				activity.queryWeather(address);
			}
		}else
		{
			if(!AppUtils.isEmpty(AppUtils.getString(activity,
					"LastLocationCity"))){
				textView.setText(AppUtils.getString(activity,
						"LastLocationCity"));
				activity.queryWeather(AppUtils.getString(activity,
						"LastLocationCity"));
			}else{
				textView.setText("定位失败");	
			}
		}
	}
}
