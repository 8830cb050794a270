package com.dordavia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.activity.AddDeviceActivity;
import com.dordavia.iface.fragment.EditDevicePlugAndSwitchFragment;
import com.dordavia.iface.fragment.LibraryRemoterTest;
import com.dordavia.picturechooser.Main;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zbar.lib.camera.CameraManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Job 27: the QR scanner, its camera and torch, a code read from a gallery picture, and a foreign code's result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QRCodeFragmentTest {
	Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/** A picture in the gallery: the QR code of text. */
	static String picture(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++)
				bitmap.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** "From album": the picture chooser answers with the picture. */
	static void fromAlbum(Activity a, String path) throws Exception {
		Thread.sleep(300);
		a.findViewById(R.id.tv_photo).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Main.class.getName(), chooser.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("imgPath", path));
		LibraryRemoterTest.idle(500);
	}

	// Job 27, camera: the scanner previews from the back camera, the torch goes on and off, leaving closes the camera.
	@Test
	public void cameraPreviewsWithTorchAndClosesOnLeaving() throws Exception {
		org.robolectric.android.controller.ActivityController<AddDeviceActivity> controller =
				Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("type", 30)).setup();
		AddDeviceActivity a = controller.get();
		QRCodeDecodeFragmentTest.open(a);
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		a.findViewById(R.id.tv_flasubule).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		a.findViewById(R.id.tv_flasubule).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	// Job 27, album: the app's own code in a gallery picture is decoded with zxing and leads on like a scanned one.
	@Test
	public void codeInGalleryPictureIsDecoded() throws Exception {
		AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("type", 30)).setup().get();
		fromAlbum(a, picture(QRCodeDecodeFragmentTest.appCode("device:switch;id:0a0b0c0e;tag:1")));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof EditDevicePlugAndSwitchFragment);
	}

	// Job 27, a code that is not the app's own, read by a scanner that takes any code: ScanResultActivity shows it and opens it.
	@Test
	public void foreignCodeIsShownAndOpened() throws Exception {
		AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(R.id.main_content, new QRCodeDecodeFragment()).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		fromAlbum(a, picture("http://www.example.org/Page"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertTrue(a.isFinishing());
		Activity result = Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();
		assertEquals("http://www.example.org/Page", ((TextView) result.findViewById(R.id.text_result)).getText().toString());
		View open = result.findViewById(R.id.btnOpen);
		assertEquals(View.VISIBLE, open.getVisibility());
		open.performClick();
		Intent view = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.org/Page", view.getDataString());
	}
}
