/*
 * Covers process start, the splash screen's routing, the migration of old type-107 remotes and the
 * update offer. Each test gets a running cloud server from Start.startStandIns and stops it in
 * tearDown. A splash run has a fixed order: build Welcome, wait in real time for the version
 * reply, then advance the main looper 3 s so the delayed routing fires. Routing is checked through
 * the next started activity, and it depends on the guide flag, the master MAC and the stored
 * "PassWord". Update tests publish an app version on the cloud, accept the dialog and watch the
 * application for an install intent.
 */
package com.dordavia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dordavia.Start;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.RemoterDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.ConfigActivity;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.activity.UnLockAppActivity;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import cn.jpush.android.api.JPushInterface;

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

/** Jobs 1-3: the process start, the splash's routing, and the app update it offers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelcomeTest {
	/**
	 * Per-test server; publish adds a newer app version to its version reply.
	 */
	private CloudServer cloud;
	private Context app;

	@Before
	public void setUp() throws Exception {
		cloud = Start.startStandIns();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		cloud.stop();
		// Welcome.updateDownloader is static, so it is cleared here to keep one test's download
		// from reaching the next test.
		Welcome.updateDownloader = null;
	}

	/** Lets the version reply come back (real time, at most 2.5 s) while the splash's own clock stands still. */
	private static void waitForReply() throws InterruptedException {
		// Stops as soon as a dialog exists, after at most 25 × 100 ms = 2.5 s. When no update is
		// offered it always waits the full time, and sameVersionIsNotOffered depends on that.
		for (int i = 0; i < 25 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Runs the splash past its 3 s delay and returns the screen it starts. */
	private static Welcome splash() throws InterruptedException {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		waitForReply();
		// Moves the paused looper clock forward 3 s, which runs the splash's delayed navigation.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		return welcome;
	}

	@Test
	public void processStartInstallsCrashHandlerPushAndLocation() throws Exception {
		// Push: the install is registered on start.
		assertFalse(AppUtils.isEmpty(JPushInterface.getRegistrationID(app)));
		// Location: the client made on start broadcasts the city of a fix.
		final String[] city = {null};
		app.registerReceiver(new android.content.BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				// The "" + prefix turns a missing extra into "null", so this only proves that a
				// broadcast came, not that it carried a city.
				city[0] = "" + i.getStringExtra("location");
			}
		}, new android.content.IntentFilter("locationAction"));
		((MyApplication) app).locationClient.start();
		// Waits at most 1 s of real time for that broadcast.
		for (int i = 0; i < 10 && city[0] == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(city[0]);
		// Crash handler: an uncaught exception is written to the log folder (the exit is held back).
		SecurityManager before = System.getSecurityManager();
		// Every permission is allowed except exit, which throws. The crash handler's exit then
		// ends only the crashing thread, not the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread crashing = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException("boom in test");
				}
			});
			crashing.start();
			// The 5 s limit keeps a hung handler from blocking the test forever.
			crashing.join(5000);
		} finally {
			// Restored in finally so that later tests run without the exit block.
			System.setSecurityManager(before);
		}
		File[] logs = new File(AppUtils.getLogDir(app)).listFiles();
		// Exactly one file: a second crash log in the folder would also fail this check.
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().startsWith("crash_"));
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("boom in test"));
	}

	@Test
	public void firstUseShowsGuideThenConfig() throws Exception {
		Welcome welcome = splash();
		// Both databases exist after the first splash run.
		assertTrue(app.getDatabasePath("IRCode.db").exists());
		assertTrue(app.getDatabasePath("citycode.db").exists());
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.splash_pager);
		// Four guide pages; index 3 is the last one, which holds btnGoToMain.
		assertEquals(4, pager.getAdapter().getCount());
		// Nothing starts while the guide is showing.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		pager.setCurrentItem(3);
		welcome.findViewById(R.id.btnGoToMain).performClick();
		assertEquals(ConfigActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// The set-up page is offered once: the next start goes home.
		assertEquals(MainActivity.class.getName(), shadowOf(splash()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedMasterGoesHomeAndPasswordAsksUnlock() throws Exception {
		AppUtils.saveGuideShown(app);
		DevicePrefs.setMasterMac(app, "ACCF23000001");
		// Guide already seen and a master MAC stored: routing goes to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(splash()).getNextStartedActivity().getComponent().getClassName());
		// The version check keeps the newer firmware published for this master.
		assertTrue(app.getSharedPreferences("master_device", 0).getString("String_hardwareJsonData", "").contains("\"VerCode\":100"));
		// With a password stored, the next start goes to UnLockAppActivity instead, with
		// fromUnlock = 1.
		AppUtils.putPrefString(app, "PassWord", "0125");
		Intent unlock = shadowOf(splash()).getNextStartedActivity();
		assertEquals(UnLockAppActivity.class.getName(), unlock.getComponent().getClassName());
		assertEquals(1, unlock.getIntExtra("fromUnlock", 0));
	}

	@Test
	public void oldCustomRemotesAreMovedOnce() throws Exception {
		SlaverModel slaver = new SlaverModel();
		slaver.type = 107;
		// The shared remoterID "R107" links the slaver row to its remoter row.
		slaver.remoterID = "R107";
		slaver.name = "老空调";
		SlaverDao.insertSlaver(app, slaver);
		RemoterModel remoter = new RemoterModel();
		remoter.remoterID = "R107";
		remoter.masterID = "ACCF23000001";
		remoter.modeType = 107;
		remoter.currentStatus = "123456◆1◆2◆3";
		RemoterDao.insertRemoter(app, remoter);
		// setup alone is enough, with no wait, so the move happens during the activity's creation.
		Robolectric.buildActivity(Welcome.class).setup();
		CusRemoteModel moved = CusRemoteDao.findBySlaveCode(app, "R107");
		// The moved remote gets type 1007 and keeps its name. The old slaver and remoter rows are
		// then deleted, so a second start finds nothing to move.
		assertEquals(1007, moved.DeviceParentType);
		assertEquals("老空调", moved.DeviceName);
		assertTrue(moved.DeviceContent.contains("6,5,34,2,1"));
		assertTrue(SlaverDao.loadType107Slavers(app).isEmpty());
		assertNull(RemoterDao.queryRemoterById(app, "R107"));
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		byte[] apk = new byte[5000];
		// (byte) i wraps every 256, so the contents vary and the byte-for-byte check below catches
		// truncation or reordering.
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
		// Version code 2, so the offer appears; sameVersionIsNotOffered publishes nothing and sees
		// no dialog.
		cloud.publish("App", "2.0", 2, "修复#改进", apk);
		AppUtils.saveGuideShown(app);
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		waitForReply();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertNotNull(offer);
		offer.findViewById(R.id.dialog_enter).performClick();
		// Accepting goes on into the app while the download runs.
		assertEquals(ConfigActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		Intent install = null;
		// The installer intent is started from the application, not the splash. It is polled for
		// up to 3 s while the download runs on its own thread.
		for (int i = 0; i < 30 && install == null; i++) {
			Thread.sleep(100);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the intent's URI holds exactly the published bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void failedDownloadIsNotInstalled() throws Exception {
		cloud.publish("App", "2.1", 3, "", new byte[100]);
		AppUtils.saveGuideShown(app);
		Robolectric.buildActivity(Welcome.class).setup();
		waitForReply();
		// Stopped after the offer arrived but before it is accepted, so the download cannot
		// connect.
		cloud.stop(); // the server is gone before the download starts
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
		// The app still moves on to ConfigActivity.
		assertEquals(ConfigActivity.class.getName(), shadowOf((android.app.Application) app).getNextStartedActivity().getComponent().getClassName());
		Thread.sleep(1000);
		// After 1 s nothing else has started: a failed download never reaches the installer.
		assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		AppUtils.saveGuideShown(app);
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		waitForReply();
		assertNull(ShadowDialog.getLatestDialog());
		// With no offer, only the 3 s delay is left before routing.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(ConfigActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
