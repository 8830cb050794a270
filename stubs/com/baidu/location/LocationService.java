// Stand-in for the Baidu location SDK's LocationService: its LocationMessageHandler takes its clients' messages on the main looper; started by message 0, which makes its one FenceLocationScheduler on the first start, stopped by 1; keeps its clients (11 adds, 12 removes), their option (15) and answers 57 with the last fix.
package com.baidu.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;

public final class LocationService {

	static boolean serviceStarted;
	static final ArrayList<Messenger> clients = new ArrayList<Messenger>();
	static Bundle option;
	static LocationMessageHandler handler;
	/** Sets no alarm until fences exist. */
	static FenceLocationScheduler fenceScheduler;

	public LocationService(Context context) {
		AppContext.context = context.getApplicationContext();
		handler = new LocationMessageHandler(this, Looper.getMainLooper());
		fenceScheduler = null;
	}

	static void access$000(Message message) {
		if (message.replyTo != null && !clients.contains(message.replyTo)) {
			clients.add(message.replyTo);
		}
	}

	static void access$600(Message message) {
		clients.remove(message.replyTo);
	}

	static void access$700(Message message) {
		option = message.getData();
	}

	static void access$800(Message message) {
		BDLocation last = LastLocationCache.getInstance().currentData;
		if (message.replyTo == null || last == null) {
			return;
		}
		Message reply = Message.obtain(null, 57);
		reply.getData().putInt("locType", last.locType);
		reply.getData().putDouble("latitude", last.latitude);
		reply.getData().putDouble("longitude", last.longitude);
		reply.getData().putString("city", last.city);
		try {
			message.replyTo.send(reply);
		} catch (Exception e) {
		}
	}

	static void access$500() {
		serviceStarted = true;
		if (fenceScheduler == null) fenceScheduler = new FenceLocationScheduler(AppContext.getContext(),
				new LocationEngine(AppContext.getContext(), new LocationClientOption()));
	}

	static void access$400(LocationService service) {
		serviceStarted = false;
		clients.clear();
	}
}
