package com.dordavia.common;

import android.app.Application;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.dordavia.util.CrashHandler;

public class MyApplication extends Application {
	private com.android.volley.m requestQueue;

	public final com.android.volley.m getRequestQueue() {
		// Created on first use and reused afterwards.
		if (requestQueue == null)
			requestQueue = com.android.volley.a.o.a(getApplicationContext());
		return requestQueue;
	}

	private CrashHandler crashHandler = null;
	public com.baidu.location.y locationClient;
	public LocationReceiver locationCallback;
	public com.baidu.location.p locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		
		crashHandler = CrashHandler.getInstance();
		crashHandler.context = getApplicationContext();
		// The previous default handler is kept on crashHandler before it is replaced.
		crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		JPushInterface.setDebugMode(false); // 关闭调试日志
		JPushInterface.init(this);

		locationClient = new com.baidu.location.y(getApplicationContext());
		locationCallback = new LocationReceiver(this);
		// 向定位客户端注册监听
		if (locationCallback == null) {
			throw new IllegalStateException("please set a non-null listener");
		}
		// The listener is registered by sending message 5 with the listener as its obj.
		Message message = locationClient.c.obtainMessage(5);
		message.obj = locationCallback;
		message.sendToTarget();
		locationService = new com.baidu.location.p(getApplicationContext());
	}
}
