/*
 * Counts down once a second. A java.util.Timer fires CountdownTask on its own thread, and that
 * task checks the network and sends a tick or error message to a Handler bound to the thread that
 * built this object. CountdownHandlerCallback then updates the fields and broadcasts under action.
 * stop also drops the handler, so any later ticks reach nothing.
 */
package com.dordavia.util;

import android.content.Context;
import android.os.Handler;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public final class CountdownTimer {
	
	public CountdownTimer(Context context, int adverTime,String action) {
		this.context = context;
		this.minutes = 0;
		this.seconds = adverTime;
		this.action = action;
		this.checkNetwork = true;
		this.lastSent = -1;
		initHandler();
	}

	public CountdownTimer(Context context,String action) {
		this.context = context;
		this.minutes = 1;
		this.seconds = 0;
		this.action = action;
		this.checkNetwork = true;
		this.lastSent = -1;
		initHandler();
	}

	private void initHandler(){
		if(handler == null){
			// Handler(Callback) binds to the calling thread's Looper, so the constructors must run
			// on a thread that has one.
			handler = new Handler(new CountdownHandlerCallback(this));
		}
	}
	
	public final void start() {
		timer = new Timer();
		tickTask = new CountdownTask(this);
		// The first tick fires at once, then one follows every 1000 ms.
		timer.schedule(tickTask, new Date(),1000L);
	}

	public final void stop() {
		if (handler != null) {
			if (tickTask != null) {
				handler.removeCallbacks(tickTask);
			}
			handler.removeMessages(tickMessage);
                       handler.removeMessages(networkErrorMessage);
		}
		if (handler != null) {
			handler = null;
		}
		if (tickTask != null) {
			tickTask.cancel();
			tickTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	
	int minutes;//分
	int seconds = 0;//秒
	String timeText;//当前时间
	Context context;
	int remainSeconds;//剩余的秒数
	boolean checkNetwork = true;//是否检查网络
	int lastSent = -1;

	private Timer timer;
	private TimerTask tickTask;
	static final int tickMessage = 0x01;
	static final int networkErrorMessage = 0x03;

	String action;
	Handler handler;

	private String tag = "CustomerTimer";
}
