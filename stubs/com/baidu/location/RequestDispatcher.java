// Stand-in for the Baidu location SDK's internal RequestDispatcher: passes a message on to every client of the LocationService.
package com.baidu.location;

import android.os.Message;
import android.os.Messenger;

final class RequestDispatcher {

	private static RequestDispatcher instance;

	static RequestDispatcher getInstance() {
		if (instance == null) {
			instance = new RequestDispatcher();
		}
		return instance;
	}

	void dispatch(Message message) {
		for (Messenger client : LocationService.clients) {
			try {
				client.send(Message.obtain(message));
			} catch (Exception e) {
			}
		}
	}
}
