/*
 * Sets up process-wide services once: it installs a crash handler in front of the earlier default
 * handler, starts push messaging with debug logs off, and builds the location client, its listener
 * and the location service. The Volley request queue is built lazily on first use and then reused.
 */
package com.dordavia.common;

import android.app.Application;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.dordavia.util.CrashHandler;

public class MyApplication extends Application {
	private com.android.volley.RequestQueue requestQueue;

	public final com.android.volley.RequestQueue getRequestQueue() {
		// Created on the first call and returned on every later call, bound to the application
		// context.
		if (requestQueue == null)
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
		return requestQueue;
	}

	private CrashHandler crashHandler = null;
	public com.baidu.location.LocationClient locationClient;
	public LocationReceiver locationCallback;
	public com.baidu.location.LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		
		crashHandler = CrashHandler.getInstance();
		crashHandler.context = getApplicationContext();
		// The earlier default handler is saved on the crash handler before it is replaced, so it
		// is not lost.
		crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		JPushInterface.setDebugMode(false); // 关闭调试日志
		JPushInterface.init(this);

		locationClient = new com.baidu.location.LocationClient(getApplicationContext());
		locationCallback = new LocationReceiver(this);
		// 向定位客户端注册监听
		locationClient.registerLocationListener(locationCallback);
		locationService = new com.baidu.location.LocationService(getApplicationContext());
	}
}
