// Stand-in for the Baidu location SDK's internal NetworkState: whether the device has a connected network.
package com.baidu.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkState {

	private static NetworkState instance;

	static NetworkState getInstance() {
		if (instance == null) {
			instance = new NetworkState();
		}
		return instance;
	}

	boolean isAvailable() {
		ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
