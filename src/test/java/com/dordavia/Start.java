package com.dordavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordavia.common.MyApplication;
import com.dordavia.common.Welcome;
import com.dordavia.iface.R;
import com.dordavia.stub.BleLock;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.GateControllerStub;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.BLEService;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The program's start (README), not a test: starts the stand-ins on loopback, points the app's
 * hosts at them, then runs the app from its launcher activity, following each screen it opens.
 * Prints each activity and fragment reached and saves a screenshot of the last screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/** Starts the stand-ins and sets every host setting to this machine. */
	public static CloudServer startStandIns() throws Exception {
		CloudServer cloud = new CloudServer();
		cloud.publish("App", "1.0", 1, "", new byte[0]);
		cloud.publish("Hardware", "1.00", 100, "", new byte[0]);
		System.setProperty("iface.api.url", cloud.baseUrl() + "/api_V2/");
		System.setProperty("iface.upload.url", cloud.baseUrl() + "/api_V2/");
		System.setProperty("iface.res.url", cloud.baseUrl());
		System.setProperty("iface.weather.url", cloud.baseUrl());
		System.setProperty("iface.weixin.url", cloud.baseUrl());
		System.setProperty("iface.qq.url", cloud.baseUrl());
		for (String host : new String[] {"broadcast", "gate", "wifisetup"})
			System.setProperty("iface." + host + ".host", "127.0.0.1");
		// Also this machine, but told apart from the master's own replies.
		System.setProperty("iface.relay.host", "127.0.0.2");
		return cloud;
	}

	/** A network fix in Shenzhen, as the phone's location service would give it. */
	public static void fixInShenzhen() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address city = new Address(Locale.CHINA);
		city.setLocality("深圳市");
		shadowOf(app.locationClient.geocoder).setFromLocation(Collections.singletonList(city));
	}

	/** Bluetooth on, the app's BLE service bound as the system binds it, and the door lock in reach over Bluetooth LE. */
	public static BleLock bleLockInReach() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, BLEService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.buildService(BLEService.class, bind).create().get().onBind(bind));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return new BleLock();
	}

	@Test
	public void start() throws Exception {
		CloudServer cloud = startStandIns();
		MasterGatewayStub master = new MasterGatewayStub("ACCF23000001", 8003);
		master.listen("127.0.0.2", 8001, true);
		master.listen("127.0.0.1", 8002, false);
		GateControllerStub gate = new GateControllerStub("DOORS20000000001", 8000, 8101);
		// The devices: Wi-Fi is connected, the network gives a location fix in Shenzhen, and the door lock is in reach over Bluetooth.
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		fixInShenzhen();
		bleLockInReach();
		Activity activity = Robolectric.buildActivity(Welcome.class).setup().get();
		print(activity);
		for (int second = 0; second < 12; second++) {
			Thread.sleep(250);
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			// As a user: leaves the guide from its last page, and skips the master's Wi-Fi setup.
			View go = activity.findViewById(R.id.btnGoToMain), skip = activity.findViewById(R.id.config_skip);
			if (go != null && go.hasOnClickListeners()) {
				((ViewPager) activity.findViewById(R.id.splash_pager)).setCurrentItem(3);
				go.performClick();
			} else if (skip != null && skip.hasOnClickListeners()) skip.performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				print(activity);
			}
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + System.getProperty("screenshot", "target/start.png"));
		gate.close();
		master.close();
		cloud.stop();
	}

	private static void print(Activity activity) {
		ShadowLooper.idleMainLooper();
		System.out.println("activity: " + activity.getClass().getName());
		if (activity instanceof FragmentActivity && ((FragmentActivity) activity).getSupportFragmentManager().getFragments() != null)
			for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
				if (fragment != null) System.out.println("  fragment: " + fragment.getClass().getName());
	}
}
