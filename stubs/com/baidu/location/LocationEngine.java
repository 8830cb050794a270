// Stand-in for the Baidu location SDK's internal LocationEngine: registers LocationListeners (message 8) and gets their fixes from a LocationClient.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

final class LocationEngine implements BDLocationListener {

	private final ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
	private final LocationClient client;
	Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		public boolean handleMessage(Message message) {
			if (message.what == 8) {
				listeners.add((LocationListener) message.obj);
			}
			return true;
		}
	});

	LocationEngine(Context context, LocationClientOption option) {
		client = new LocationClient(context);
		client.inService = true;
		client.setLocOption(option);
		client.registerLocationListener(this);
	}

	void requestLocation() {
		client.start();
		client.requestLocation();
	}

	void stop() {
		client.stop();
	}

	public void onReceiveLocation(BDLocation location) {
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			listener.onLocationChanged(location);
		}
	}
}
