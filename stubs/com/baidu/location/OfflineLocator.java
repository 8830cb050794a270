// Stand-in for the Baidu location SDK's internal OfflineLocator: a fix with no network, from the device's GPS.
package com.baidu.location;

import android.os.Message;

final class OfflineLocator {

	private static OfflineLocator instance;

	static OfflineLocator getInstance() {
		if (instance == null) {
			instance = new OfflineLocator();
		}
		return instance;
	}

	void handle(Message message) {
		OnDemandLocator.getInstance().locate();
	}
}
