package com.dordavia.common;

import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;

import java.io.UnsupportedEncodingException;

/**
 * Location callback from the Baidu SDK. It logs the fix and broadcasts it to the app.
 */
public final class LocationReceiver implements com.baidu.location.h {
	
	final MyApplication application;

	public LocationReceiver(MyApplication app) {
		application = app;
	}

	@Override
	public final void a(BDLocation location) {
		StringBuffer sb = new StringBuffer(256);
		sb.append("time : ");
		sb.append(location.b);
		sb.append("\nerror code : ");
		sb.append(location.a);
		sb.append("\nlatitude : ");
		sb.append(location.c);
		sb.append("\nlontitude : ");
		sb.append(location.d);
		sb.append("\nradius : ");
		sb.append(location.f);
		
		// Extra fields are logged only for codes 61 and 161.
		if (location.a == 61) {// GPS定位
			sb.append("\nspeed : ");
			sb.append(location.e);
			sb.append("\nsatellite : ");
			location.g = true;
			sb.append(location.h);
			sb.append("\ndirection : ");
			sb.append("\naddr : ");
			sb.append(location.k.g);
			sb.append(location.i);
		} else if (location.a == 161) {// 网络定位
			sb.append("\naddr : ");
			sb.append(location.k.g);
			//运营商信息
			sb.append("\noperationers : ");
			sb.append(location.n);
		}
		// The broadcast goes out on every callback, whatever the error code. k is read
		// unconditionally, so it must be non-null.
		Intent intent = new Intent();
		intent.setAction("locationAction");
		
		String s = location.k.b;
		try {
			s = new String(s.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("location",s);
		application.sendBroadcast(intent);
		
		Log.i("BaiduLocationApiDem", sb.toString());
	}
}
