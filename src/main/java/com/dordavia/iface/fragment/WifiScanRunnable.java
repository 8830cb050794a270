package com.dordavia.iface.fragment;

import android.net.wifi.WifiManager;

import com.dordavia.net.WifiHelper;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

import java.util.Locale;

/** 搜索WIFI设备 */
final class WifiScanRunnable implements Runnable {

	final ConfigConnectWifiFragment owner;
	final WifiManager wifiManager;

	WifiScanRunnable(final ConfigConnectWifiFragment fragment,
			final WifiManager wifimanager) {
		this.owner = fragment;
		this.wifiManager = wifimanager;
	}

	@Override
	public final void run() {
		// Runs until searchDone is set or the fragment loses its activity.
		while ((!this.owner.searchDone) && this.owner.mActivity != null) {
			// Keeps asking for Wi-Fi until the manager reports it enabled or refuses the request.
			while (!this.wifiManager.isWifiEnabled()) {
				if (!this.wifiManager.setWifiEnabled(true)) {
					break;
				}
			}
			final String ssid = AppUtils.getCurrentSsid(this.owner.mActivity);
			// A readable SSID is saved as the home network. An "unknown ssid" reply sends message
			// 1, waits 10 s, then ends the thread.
			if (!ssid.toLowerCase(Locale.getDefault()).contains("unknown ssid")) {
				DevicePrefs.setDefaultPrefString(this.owner.mActivity,AppConstants.homeWifiSsidKey, ssid);
				// Finding an "iFace_" network ends the search and sends 0. Otherwise 2 is sent and the
				// loop goes on.
				if (WifiHelper.waitForSsid(this.owner.mActivity, "iFace_")) {
					this.owner.searchDone = true;
					this.owner.uiHandler.sendEmptyMessage(0);
					continue;
				}
				this.owner.uiHandler.sendEmptyMessage(2);
				continue;
			}
			this.owner.uiHandler.sendEmptyMessage(1);
			try {
				Thread.sleep(10000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
