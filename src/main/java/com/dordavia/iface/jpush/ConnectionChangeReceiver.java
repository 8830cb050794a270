/*
 * Turns connectivity broadcasts into the app's own broadcasts, based on whether mobile data or
 * Wi-Fi is connected. Nothing is sent while no master device is stored. The custom "my_BroadCast"
 * action only triggers a host-status read. Other actions lead to a master-status update when
 * offline, or to a host-ID read over Wi-Fi or mobile data.
 */
package com.dordavia.iface.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dordavia.util.DevicePrefs;
import com.dordavia.util.AppUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	private final String logTag = "ConnectionChangeReceiver";
	String packageName = null;

	@Override
	public void onReceive(final Context context, final Intent intent) {

		if (context == null) return;

		packageName = context.getPackageName();

		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// This check comes before the "my_BroadCast" handling, so without a master device even
		// that action sends nothing.
		if (DevicePrefs.getMasterDevice(context) == null) return;

		if (intent.getAction().equals("my_BroadCast")) {
			Intent msgIntent = new Intent("ACTION_UIView_IfaceHostStatusReading");
			context.sendBroadcast(msgIntent);
		}

		// 无网络
		if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
			if (!intent.getAction().equals("my_BroadCast")) {
				AppUtils.setPrefBoolean(context, "iFaceCurrentRunStatus", false);
				Intent msgIntent = new Intent("ACTION_UpdateIfaceMasterStatus");
				context.sendBroadcast(msgIntent);
			}
			return;
		} else if (wifiNetInfo.isConnected()) {
			// TO READ HOST ID
			if (!intent.getAction().equals("my_BroadCast") && !AppUtils.getPrefBoolean(context, "isConfiging") && !AppUtils.getPrefBoolean(context, "isUpdating")) {
				Intent msgIntent = new Intent(
						"ACTION_mobWIFI_ReadHostID");
				context.sendBroadcast(msgIntent);
			}

		} else if (mobNetInfo.isConnected()) {
			if (!intent.getAction().equals("my_BroadCast")) {
				Intent nitifIntent = new Intent(
						"ACTION_mobNetWork_ReadHostID");
				context.sendBroadcast(nitifIntent);
			}
		}

	}
}
