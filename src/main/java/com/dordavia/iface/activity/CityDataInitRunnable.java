/*
 * Loads the city data for both adapters of a LocationCityActivity and sends one broadcast after
 * each adapter is ready. The grouped adapter is handled first, then the search adapter. Each
 * adapter is loaded from CityCodeDao only when its cached list is null or empty; otherwise the
 * cached list is reused.
 */
package com.dordavia.iface.activity;

import com.dordavia.adapter.CityExpandableAdapter;
import com.dordavia.adapter.CityListAdapter;
import com.dordavia.database.CityCodeDao;
import com.dordavia.iface.model.CityGroudView;
import com.dordavia.util.AppUtils;

final class CityDataInitRunnable implements Runnable {
    final LocationCityActivity	activity;

	CityDataInitRunnable(LocationCityActivity locationcityactivity) {
		activity = locationcityactivity;
	}
	
	@Override
	public void run() {
		CityExpandableAdapter expAdapter = activity.cityAdapter;
		
		// Group index 1 holds the full city list, so the grouped adapter must already have at
		// least two groups or get(1) throws.
		if (expAdapter.cityList == null || expAdapter.cityList.size() <= 0) {
		    ((CityGroudView)expAdapter.groups.get(1)).childmList = CityCodeDao.getAllCities(expAdapter.context);
		    expAdapter.cityList = ((CityGroudView)expAdapter.groups.get(1)).childmList ;
		}
		else {
		    ((CityGroudView)expAdapter.groups.get(1)).childmList = expAdapter.cityList;
		}

		AppUtils.sendBroadcast(expAdapter.context, "ACTION_InitCityDataSucceed");

		
		CityListAdapter listAdapter = activity.searchAdapter;
		if (listAdapter.sortedCities == null || listAdapter.sortedCities.size() <= 0) {
		    listAdapter.cities = CityCodeDao.getAllCities(listAdapter.context);
		    listAdapter.sortedCities = listAdapter.cities;
		}
		else {
		    listAdapter.cities = listAdapter.sortedCities;
		}
		
		AppUtils.sendBroadcast(listAdapter.context, "ACTION_InitAllCityDataSucceedForSearch");
	}

}
