package com.dordavia.iface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.dordavia.Start;
import com.dordavia.database.SceneDao;
import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.UserModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.DevicePrefs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 5: the master's Wi-Fi setup, from the guide through the tip, Wi-Fi, password and waiting pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConfigActivityTest {
	private CloudServer cloud;
	private MasterGatewayStub master;
	private Context app;

	@Before
	public void setUp() throws Exception {
		cloud = Start.startStandIns();
		for (int i = 0; master == null; i++) // the port may still be held by a test run beside this one
			try {
				master = new MasterGatewayStub("ACCF23000001", 8003);
			} catch (java.net.BindException e) {
				if (i > 30) throw e;
				Thread.sleep(1000);
			}
		app = RuntimeEnvironment.getApplication();
		// The tip sound lasts a minute, longer than any wait here: Robolectric's player doubles a looping sound's
		// pending end events at each loop, which grows past bounds in a test's seconds of idling.
		// The phone is on the home Wi-Fi and sees the master's own access point.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("\"HomeNet\"");
		shadowOf(info).setNetworkId(1);
		shadowOf(info).setLinkSpeed(72);
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet"), network("iFace_0001")));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		if (master != null) master.close();
		cloud.stop();
	}

	private static ScanResult network(String ssid) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.capabilities = "[WPA2-PSK-CCMP]";
		return result;
	}

	private JSONObject api(String method, JSONObject body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(cloud.baseUrl() + "/api_V2/" + method).openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = http.getInputStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** Waits in real time for threads and stand-ins while the main looper runs what they post. */
	private static void waitFor(int tenths) throws InterruptedException {
		for (int i = 0; i < tenths; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_enter).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Goes from the guide through the tip page to the Wi-Fi page, which scans for the master's access point. */
	private static Activity toWifiPage() throws InterruptedException {
		Activity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		config.findViewById(R.id.config_onekey).performClick();
		ShadowLooper.idleMainLooper();
		config.findViewById(R.id.btn_next).performClick();
		confirmDialog();
		waitFor(40);
		return config;
	}

	private static String toastText() {
		return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTip)).getText().toString();
	}

	private static void upload(Activity config, String password) {
		((EditText) config.findViewById(R.id.config_PWD)).setText(password);
		config.findViewById(R.id.upload_config).performClick();
	}

	@Test
	public void homeWifiReachesTheMasterWhichIsSavedAndUploaded() throws Exception {
		// A signed-in user, so the new master is uploaded to the account's family.
		String code = api("SendSMS", new JSONObject().put("mobile", "13800000001").put("type", 3)).getString("msg");
		String token = api("RegisterIFace", new JSONObject().put("mobile", "13800000001").put("code", code).put("password", "pw")).getString("msg");
		UserModel user = new UserModel();
		user.token = token;
		user.mobile = "13800000001";
		UserDao.insertUser(app, user);

		Activity config = toWifiPage();
		EditText ssid = (EditText) config.findViewById(R.id.config_SSID);
		assertEquals("HomeNet", ssid.getText().toString());
		// Cleared, then the home network picked again from the list that the field's arrow opens.
		ssid.setText("");
		ssid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ssid.getRight() - 1, 10, 0));
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) config.findViewById(R.id.listView_SSID);
		assertNotEquals(((android.graphics.drawable.ColorDrawable) list.getBackground()).getColor(),
				((android.widget.TextView) list.getChildAt(0)).getCurrentTextColor()); // the names read on the list
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("HomeNet", ssid.getText().toString());
		upload(config, "secret88");
		confirmDialog();
		waitFor(30); // joins the master's access point, sends the home Wi-Fi, hears its answer
		assertEquals("HomeNet", master.ssid);
		assertEquals("secret88", master.password);
		assertEquals("ACCF23000001", DevicePrefs.getMasterMacUpper(app));
		// Then it looks for the master on the home network, each second, from 10 s on.
		for (int second = 0; second < 20 && DevicePrefs.getMasterDevice(app).ver != 1; second++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			waitFor(2);
		}
		assertEquals(1, DevicePrefs.getMasterDevice(app).ver);
		assertEquals(3, SceneDao.queryScenes(app).size());
		assertEquals(MainActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
		JSONObject family = api("DownloadFamilyControl", new JSONObject().put("token", token)).getJSONObject("data");
		assertEquals("ACCF23000001", family.getString("ControlID"));
		assertEquals("iFace SP1", family.getString("ControlName"));
	}

	// A home network named in Chinese reaches the master as it is named.
	@Test
	public void homeWifiNamedInChineseReachesTheMasterIntact() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setSSID("\"我的家\"");
		shadowOf(wifi).setScanResults(Arrays.asList(network("我的家"), network("iFace_0001")));
		Activity config = toWifiPage();
		upload(config, "secret88");
		confirmDialog();
		waitFor(30);
		assertEquals("我的家", master.ssid);
	}

	@Test
	public void emptyPasswordIsNotSent() throws Exception {
		Activity config = toWifiPage();
		upload(config, "");
		waitFor(5);
		assertEquals(config.getString(R.string.l_fragment_config_upload_config_PWD), toastText());
		assertNull(master.ssid);
	}

	@Test
	public void tipPageNeedsTheHomeWifi() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		Activity config = Robolectric.buildActivity(ConfigActivity.class, new android.content.Intent().putExtra("fragmentType", 13)).setup().get();
		config.findViewById(R.id.btn_next).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(config.getString(R.string.string_no_connected_wifi), toastText());
	}

	@Test
	public void unreadableHomeSsidStopsTheSearch() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setSSID("<unknown ssid>");
		Activity config = toWifiPage();
		assertEquals(config.getString(R.string.string_get_ssid_err),
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
		assertNull(config.findViewById(R.id.upload_config));
	}
}
