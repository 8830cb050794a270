// Stand-in for the Baidu location SDK's internal LocationTypeResolver: the kind of fix a request asks for (arg2: 1 network then device, 2 device, 3 network).
package com.baidu.location;

import android.os.Message;

final class LocationTypeResolver {

	private static LocationTypeResolver instance;

	static LocationTypeResolver getInstance() {
		if (instance == null) {
			instance = new LocationTypeResolver();
		}
		return instance;
	}

	int resolve(Message message) {
		return message.arg2;
	}
}
