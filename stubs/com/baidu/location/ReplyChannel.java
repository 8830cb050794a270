// Stand-in for the Baidu location SDK's internal ReplyChannel: sends the saved fix (message 204) to the client that asked for it.
package com.baidu.location;

import android.os.Message;
import android.os.Messenger;

final class ReplyChannel {

	boolean active;
	Messenger messenger;
	String errorInfo;

	void report() {
		LastLocationCache cache = LastLocationCache.getInstance();
		Message reply = Message.obtain(null, 204);
		reply.getData().putString("errInfo", errorInfo);
		reply.getData().putString("info", cache.savedInfo);
		if (cache.savedData != null) {
			reply.getData().putInt("locType", cache.savedData.locType);
			reply.getData().putDouble("latitude", cache.savedData.latitude);
			reply.getData().putDouble("longitude", cache.savedData.longitude);
			reply.getData().putString("city", cache.savedData.city);
		}
		try {
			messenger.send(reply);
		} catch (Exception e) {
		}
	}
}
