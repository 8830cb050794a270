/*
 * Periodic job that works through the main activity's shared timestamps. It starts a UDP
 * temperature query at most once per 180000 ms (three minutes). For a logged-in user with a master
 * device, it re-checks the guard countdown on the same three-minute gate. It retries push
 * registration while the hasUpRegistrationID flag is false.
 */
package com.dordavia.iface.activity;

import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

final class MainPeriodicTask implements Runnable {
	final MainActivity activity;

	MainPeriodicTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 周期性对设备进行操作
		if (AppUtils.currentTimeMillis() - activity.lastActionTime > 180000L) {
			activity.lastActionTime = AppUtils.currentTimeMillis();

            activity.startUdpTempQuery();
		}

		// Reloaded on every run so a master device set or cleared elsewhere is picked up before
		// the login and device check.
		activity.masterModel = DevicePrefs.getMasterDevice(activity.appContext);
		if (AppUtils.isLoggedIn(activity.appContext) && activity.masterModel != null) {
			// 检测监护倒计时
			long currentTime = AppUtils.currentTimeMillis();
			if (currentTime - activity.lastPauseTime > 180000L) {
				activity.lastPauseTime = AppUtils.currentTimeMillis();
				AppUtils.checkGuardCountdown(activity.appContext);
			}
		}

		// 如果没有成功上传registrationID
		if (!AppUtils.getBooleanPref(activity.appContext, "hasUpRegistrationID")) {
			if (AppUtils.isLoggedIn(activity.appContext)) {
				//注册推送服务;
				AppUtils.registerPush(activity.appContext);
			}
		}
	}

}
