package com.dordavia.common;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.AddDeviceActivity;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.fragment.EditDevicePlugAndSwitchFragment;
import com.dordavia.iface.fragment.LibraryRemoterTest;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.util.AesUtil;
import com.dordavia.util.DevicePrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zbar.lib.camera.CameraManager;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Job 26: adding a plug, switch or lock by its QR code, read by the camera (job 27's scanner). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QRCodeDecodeFragmentTest {
	Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The phone is on vibrate: the scanner vibrates and plays no beep.
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/** The master as its setup stores it. */
	public static void saveMaster(Context app) {
		MasterModel master = new MasterModel();
		master.mac = "ACCF23000001";
		DevicePrefs.saveMasterDevice(app, master);
	}

	/** The app's own code: its URL with the AES payload, '+' and '/' written as '~' and '!'. */
	static String appCode(String payload) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesUtil.secretKey.getBytes(), "AES"), new IvParameterSpec(new byte[16]));
		return "http://www.example.com/app/" + Base64.getEncoder().encodeToString(cipher.doFinal(payload.getBytes("UTF-8"))).replace('+', '~').replace('/', '!');
	}

	/** A 640x480 camera frame (NV21) showing the QR code of text in its middle. */
	static byte[] frame(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		byte[] data = new byte[640 * 480 * 3 / 2];
		Arrays.fill(data, 0, 640 * 480, (byte) 255);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				if (code.get(x, y)) data[(140 + y) * 640 + 220 + x] = 0;
		return data;
	}

	/** The preview surface appears and the camera opens. */
	static void open(android.app.Activity activity) {
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.capture_preview);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
	}

	/** The camera's next frame shows the code. */
	static void scan(android.app.Activity activity, String text) throws Exception {
		open(activity);
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		shadowOf(camera).invokePreviewCallback(frame(text));
		LibraryRemoterTest.idle(1000);
	}

	// Job 26: home "+" -> add plug/switch -> the camera reads the plug's code -> named and saved -> shown in the list.
	@Test
	public void plugAddedByItsCodeIsSavedAndListed() throws Exception {
		saveMaster(app);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.title_right).performClick();
		ShadowLooper.idleMainLooper();
		android.widget.LinearLayout menu = (android.widget.LinearLayout) home.findViewById(R.id.popup_content);
		menu.getChildAt(0).performClick();
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(30, add.getIntExtra("type", 0));
		AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
		scan(activity, appCode("device:plug;id:0a0b0c0d"));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof EditDevicePlugAndSwitchFragment);
		((EditText) activity.findViewById(R.id.et_slave_name)).setText("台灯");
		activity.findViewById(R.id.slave_submit).performClick();
		assertTrue(activity.isFinishing());
		SocketModel plug = SocketDao.findByMac(app, "0A0B0C0D");
		assertEquals("台灯", plug.name);
		assertEquals(2, plug.baseType);
		ShadowLooper.idleMainLooper(); // the page's ACTION_UPDATE_DEVICELIST refreshes the home list
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.slave_list);
		assertEquals("台灯", ((SlaverModel) list.getExpandableListAdapter().getChild(0, 0)).name);
	}

	// Job 26, rules: a plug already added, or a code of a device this page does not add, is refused and scanning goes on.
	@Test
	public void addedPlugAndOtherDevicesAreRefused() throws Exception {
		saveMaster(app);
		SocketModel plug = new SocketModel();
		plug.name = "台灯";
		plug.mac = "0A0B0C0D";
		SocketDao.insertAll(app, Arrays.asList(plug));
		AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("type", 30)).setup().get();
		scan(a, appCode("device:plug;id:0a0b0c0d"));
		assertEquals(a.getString(R.string.string_theplughadAdd), toast());
		scan(a, appCode("device:gate;id:GATE0001"));
		assertEquals(a.getString(R.string.string_scanTheSlaverQRcode), toast());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof QRCodeDecodeFragment);
		scan(a, appCode("device:doorlock;id:0a0b0c0f"));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof EditDevicePlugAndSwitchFragment);
	}
}
