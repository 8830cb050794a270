/*
 * Startup work for the main activity. It seeds the built-in city and weather-code tables only when
 * they are empty, syncs user state, and loads the master device. For a logged-in user with a
 * master device, it checks the guard countdown.
 */
package com.dordavia.iface.activity;

import com.dordavia.database.CityCodeDao;
import com.dordavia.database.WeatherCodeDao;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

final class MainStartupTask implements Runnable {
	final MainActivity activity;

	MainStartupTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 保存内置默认的城市信息
		if (CityCodeDao.countCities(activity) == 0) {
			AppUtils.saveDefaultCities(activity.appContext);
		}
		// 保存内置默认的天气代号信息
		if (WeatherCodeDao.countWeatherCodes(activity) == 0) {
			AppUtils.saveDefaultWeatherCodes(activity.appContext);
		}
		// 同步用户信息
		AppUtils.refreshUserState(activity.appContext);

		// 主控设备
		activity.masterModel = DevicePrefs.getMasterDevice(activity.appContext);
		// 检测监护倒计时
		if (AppUtils.isLoggedIn(activity.appContext) && activity.masterModel != null) {
			// Stamping lastPauseTime here makes the periodic task wait a full 180000 ms before its
			// next countdown check.
			activity.lastPauseTime = AppUtils.currentTimeMillis();
			AppUtils.checkGuardCountdown(activity.appContext);
		}
	}

}
