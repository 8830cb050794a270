/*
 * Location callback that logs a text summary of each fix and broadcasts the city name under the
 * action locationAction. For a GPS fix (type 61) the log adds speed, satellites and address. For a
 * network fix (type 161) it adds address and operators.
 */
package com.dordavia.common;

import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;

import java.io.UnsupportedEncodingException;

public final class LocationReceiver implements com.baidu.location.BDLocationListener {
	
	/**
	 * The application instance is used only to send the broadcast.
	 */
	final MyApplication application;

	public LocationReceiver(MyApplication app) {
		application = app;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		StringBuffer sb = new StringBuffer(256);
		sb.append("time : ");
		sb.append(location.getTime());
		sb.append("\nerror code : ");
		sb.append(location.getLocType());
		sb.append("\nlatitude : ");
		sb.append(location.getLatitude());
		sb.append("\nlontitude : ");
		sb.append(location.getLongitude());
		sb.append("\nradius : ");
		sb.append(location.getRadius());
		
		if (location.getLocType() == 61) {// GPS定位
			sb.append("\nspeed : ");
			sb.append(location.getSpeed());
			sb.append("\nsatellite : ");
			sb.append(location.getSatelliteNumber());
			sb.append("\ndirection : ");
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			sb.append(location.getDirection());
		} else if (location.getLocType() == 161) {// 网络定位
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			//运营商信息
			sb.append("\noperationers : ");
			sb.append(location.getOperators());
		}
		// The broadcast goes out on every callback, whatever the error code. With no city the
		// extra is null.
		Intent intent = new Intent();
		intent.setAction("locationAction");
		
		String s = location.getCity();
		try {
			// The city is encoded in the platform default charset and decoded as UTF-8. A null
			// city throws here, the exception is caught, and s stays null.
			s = new String(s.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("location",s);
		application.sendBroadcast(intent);
		
		// The log line is written after the broadcast has been sent.
		Log.i("BaiduLocationApiDem", sb.toString());
	}
}
