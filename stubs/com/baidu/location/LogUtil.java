// Stand-in for the Baidu location SDK's internal LogUtil: its log line and its locating mode ("all" also asks the device after the network).
package com.baidu.location;

import android.util.Log;

final class LogUtil {

	static String mode = "";

	static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
