// Stand-in for the Baidu location SDK's internal OnDemandLocator: one fix on request, from the network (handleRequest) or the device's GPS (locate).
package com.baidu.location;

import android.os.Message;

final class OnDemandLocator {

	private static OnDemandLocator instance;
	boolean active;
	int lastRequestArg;
	private LocationEngine networkEngine;
	private LocationEngine deviceEngine;

	static OnDemandLocator getInstance() {
		if (instance == null) {
			instance = new OnDemandLocator();
		}
		return instance;
	}

	void handleRequest(Message message) {
		if (networkEngine == null) {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			option.setAddrType("all");
			networkEngine = new LocationEngine(AppContext.getContext(), option);
		}
		active = true;
		networkEngine.requestLocation();
	}

	void locate() {
		if (deviceEngine == null) {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
			deviceEngine = new LocationEngine(AppContext.getContext(), option);
		}
		active = true;
		deviceEngine.requestLocation();
	}

	void stopLocating() {
		if (networkEngine != null) {
			networkEngine.stop();
		}
		if (deviceEngine != null) {
			deviceEngine.stop();
		}
	}
}
