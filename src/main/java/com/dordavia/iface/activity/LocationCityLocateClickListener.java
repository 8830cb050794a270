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
		// looked up as a city value and handed to finish.
		if (!activity.initialized) {
			activity.showLocating();
			activity.locationClient.c.obtainMessage(1).sendToTarget();
			// request a location fix unless one was requested within the last second
			com.baidu.location.y client = activity.locationClient;
			if (client.b != null && client.d != null && client.e != null && client.e.size() > 0
					&& System.currentTimeMillis() - client.a >= 1000L) {
				Message request = client.c.obtainMessage(4);
				request.arg1 = 1;
				request.sendToTarget();
			}
		} else {
			CityCodeModel m = CityCodeDao.findByValue(activity.context,
					activity.locateButton.getText().toString().trim());
			activity.finish(m);
			return;
		}
	}
}
