/*
 * Refreshes the grouped city adapter and enables the search box each time a broadcast it is
 * registered for arrives. The intent's action and extras are not checked.
 */
package com.dordavia.iface.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CityListRefreshReceiver extends BroadcastReceiver
{
    final LocationCityActivity	activity;

    CityListRefreshReceiver(LocationCityActivity locationcityactivity) {
    	activity = locationcityactivity;
    	
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.cityAdapter.notifyDataSetChanged();
        activity.searchEdit.setEnabled(true);
        
    }
}
