// Stand-in for the Baidu location SDK's LocationClient: sends the LocationService its messages (start 0, register 11, option 15, request 22, stop 1), takes the newest fix from Android's LocationManager, looks up its city with Geocoder and hands it to the listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	/** Names the city of each fix; under Robolectric a test or the launcher gives it addresses through its shadow. */
	public final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The address the client registers with the LocationService (message 11). */
	final Messenger messenger = new Messenger(handler);
	/** Set on the LocationService's own clients (its LocationEngines'), which send it no messages. */
	boolean inService;
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private long lastRequestTime;

	public LocationClient(Context context) {
		this.context = context;
		geocoder = new Geocoder(context, Locale.CHINA);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener == null) {
			throw new IllegalStateException("please set a non-null listener");
		}
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the client and asks for a first fix. */
	public void start() {
		started = true;
		send(0);
		send(11);
		send(15);
		if (option.needDeviceDirect) {
			OrientationSensor.getInstance().register();
		}
		requestLocation();
	}

	public void stop() {
		started = false;
		send(1);
		if (option.needDeviceDirect) {
			OrientationSensor.getInstance().unregister();
		}
	}

	/** Sends the LocationService a message with the client's address, its option and, in arg2, the kind of fix it asks for. */
	private void send(int what) {
		if (inService) {
			return;
		}
		Message message = LocationService.handler.obtainMessage(what);
		message.replyTo = messenger;
		message.arg2 = option.locationMode == LocationClientOption.LocationMode.Device_Sensors ? 2
				: option.locationMode == LocationClientOption.LocationMode.Battery_Saving ? 3 : 1;
		message.getData().putString("coorType", option.coorType);
		message.getData().putString("addrType", option.addrType);
		message.getData().putBoolean("openGps", option.openGps);
		message.getData().putBoolean("needDeviceDirect", option.needDeviceDirect);
		message.sendToTarget();
	}

	/** Asks for one fix, unless the client is stopped or a fix was asked for within the last second. */
	public void requestLocation() {
		if (!started || listeners.isEmpty()
				|| System.currentTimeMillis() - lastRequestTime < 1000L) {
			return;
		}
		lastRequestTime = System.currentTimeMillis();
		send(22);
		final LocationClientOption requested = option;
		new Thread(new Runnable() {
			public void run() {
				final BDLocation location = locate(requested);
				handler.post(new Runnable() {
					public void run() {
						LastLocationCache.getInstance().currentData = location;
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}

	private BDLocation locate(LocationClientOption option) {
		BDLocation result = new BDLocation();
		result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				boolean gps = LocationManager.GPS_PROVIDER.equals(provider);
				if (gps && (!option.openGps || option.locationMode == LocationClientOption.LocationMode.Battery_Saving)
						|| !gps && option.locationMode == LocationClientOption.LocationMode.Device_Sensors) {
					continue;
				}
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		if (best == null) {
			return result;
		}
		boolean gps = LocationManager.GPS_PROVIDER.equals(best.getProvider());
		result.locType = gps ? 61 : 161;
		result.latitude = best.getLatitude();
		result.longitude = best.getLongitude();
		result.radius = best.getAccuracy();
		result.speed = best.getSpeed() * 3.6f;
		if (best.getExtras() != null) {
			result.satelliteNumber = best.getExtras().getInt("satellites");
		}
		if (option.needDeviceDirect) {
			result.direction = OrientationSensor.getAzimuth();
		}
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null) {
			result.operators = telephony.getNetworkOperatorName();
		}
		if ("all".equals(option.addrType) && Geocoder.isPresent()) {
			try {
				List<Address> addresses = geocoder.getFromLocation(
						best.getLatitude(), best.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					result.city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
					StringBuilder line = new StringBuilder();
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						line.append(address.getAddressLine(i));
					}
					result.addrStr = line.length() > 0 ? line.toString() : result.city;
				}
			} catch (Exception e) {
				// no geocoder service: the fix has no address
			}
		}
		return result;
	}
}
