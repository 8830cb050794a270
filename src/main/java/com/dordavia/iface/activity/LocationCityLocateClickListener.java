package com.dordavia.iface.activity;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.dordavia.database.CityCodeDao;
import com.dordavia.iface.model.CityCodeModel;

final class LocationCityLocateClickListener implements OnClickListener {
	final LocationCityActivity activity;
	LocationCityLocateClickListener(LocationCityActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		// Until a city is known, a tap starts locating. Afterwards the button's trimmed text is
		// looked up as a city value and handed to selectCity.
		if (!activity.initialized) {
			activity.startLocation();
			activity.locationClient.start();
			// request a location fix unless one was requested within the last second
			activity.locationClient.requestLocation();
		} else {
			CityCodeModel m = CityCodeDao.findByValue(activity.context,
					activity.locateButton.getText().toString().trim());
			activity.selectCity(m);
			return;
		}
	}
}
