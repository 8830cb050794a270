package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.Bitmap;

import com.dordavia.Start;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SceneDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.AddDeviceActivity;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.activity.PersonalCenterActivity;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.AppUtils;
import com.dordavia.util.LoadingDialog;
import com.dordavia.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Job 25: scenes, listed, added and edited with their commands, and run through the master. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditDeviceSceneFragmentTest {
	/**
	 * The plug's MAC, used by setUp, by every stored command and by master.isOn checks.
	 */
	static final String PLUG = "0A0B0C0D";
	Context app;
	MasterGatewayStub master;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The master stored here is what addingSceneNeedsMasterAndPlug removes by clearing the
		// master_device preferences.
		master = DeviceDetailSocketFragmentTest.startMaster(app);
		SocketModel plug = new SocketModel();
		plug.name = "台灯";
		plug.mac = PLUG;
		plug.baseType = 2;
		plug.type = 3;
		// The plug is stored both as a socket and as a slaver; as the only device, it is row 0 of
		// the command editor's device list.
		SocketDao.insertAll(app, Arrays.asList(plug));
		SlaverDao.insertSlaver(app, SlaverModel.Switch2Slave(app, plug));
	}

	@After
	public void tearDown() {
		// Closed after each test, so every setUp starts a new master.
		master.close();
	}

	/**
	 * Runs at most 100 rounds of a 50 ms sleep and a 50 ms looper idle, about 5 s of sleeping in
	 * all. It checks once more at the end, so a condition met in the last round still passes. It
	 * returns false instead of throwing, so callers wrap it in assertTrue.
	 */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		return done.getAsBoolean();
	}

	/** Taps a view as a user does, a moment after the last tap (the screens drop taps closer than 250 ms). */
	static void tap(View view) throws InterruptedException {
		// The sleep comes before the click, so even the first of several quick taps is spaced. The
		// idle then runs whatever the click posted to the main thread.
		Thread.sleep(300);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the button tagged tag in the popup window shown last. */
	static void choose(String tag) throws InterruptedException {
		// If no popup has a view with this tag, findViewWithTag returns null and tap fails with a
		// NullPointerException.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(tag));
	}

	/** Taps the button id in the popup window shown last. */
	static void choose(int id) throws InterruptedException {
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
	}

	/** "Add command": the plug list, the plug, then on ("0") or off ("1"). */
	static void addCommand(Activity a, String tag) throws InterruptedException {
		tap(a.findViewById(R.id.btnAddScene));
		ListView plugs = (ListView) a.findViewById(R.id.deviceList);
		// Always picks row 0, the setUp plug.
		plugs.performItemClick(plugs.getChildAt(0), 0, 0);
		// Lets the on/off popup appear before choose looks for the latest popup.
		ShadowLooper.idleMainLooper();
		choose(tag);
	}

	// Job 25: drawer Scenes -> add -> name, "plug on", "plug off" 2 s later -> save -> listed -> open -> run:
	// the master turns the plug on, then off.
	@Test
	public void sceneAddedFromTheListRunsItsCommandsInOrder() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A real pause before the first drawer click, repeated in each home-screen test here.
		Thread.sleep(600);
		// Drawer row 2 is Scenes.
		home.leftList.performItemClick(home.leftList.getChildAt(2), 2, 0);
		ShadowLooper.idleMainLooper();
		// With no scenes stored, the empty-state wrapper shows.
		assertEquals(View.VISIBLE, home.findViewById(R.id.noSceneWrap).getVisibility());
		tap(home.findViewById(R.id.btnAdd));
		Intent add = shadowOf(home).getNextStartedActivity();
		// Type 33 opens AddDeviceActivity as the scene editor, as the empty-scene test also uses
		// it.
		assertEquals(33, add.getIntExtra("type", 0));
		AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
		((EditText) a.findViewById(R.id.scene_edit_name)).setText("回家");
		addCommand(a, "0");
		addCommand(a, "1");
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.sceneCmdList);
		// Child 2 of the command list is the second command's row, whose interval is asserted
		// below as commands.get(1).
		tap(rows.getChildAt(2).findViewById(R.id.time));
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheel.findViewById(R.id.second)).setCurrentItem(2);
		tap(wheel.findViewById(R.id.btnEnter));
		tap(a.findViewById(R.id.title_right));
		assertTrue(a.isFinishing());

		// The home list already shows the saved scene at row 0, with no reopen.
		ListView scenes = (ListView) home.findViewById(R.id.sceneListView);
		SceneModel scene = (SceneModel) scenes.getAdapter().getItem(0);
		assertEquals("回家", scene.name);
		List<SceneCmdModel> commands = SceneCmdDao.queryBySceneId(app, scene.sceneID);
		assertEquals(2, commands.size());
		assertEquals(2000, commands.get(1).Interval);
		scenes.performItemClick(scenes.getChildAt(0), 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(DeviceDetailActivity.class, open).setup().get();
		tap(detail.findViewById(R.id.btnExe));
		// Captured right after the run tap, so the later check watches the run's own popup.
		android.widget.PopupWindow running = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The off check starts only after on was seen, so the pair proves the order of the
		// commands.
		assertTrue(waitFor(() -> master.isOn(PLUG, 0)));
		assertTrue(waitFor(() -> !master.isOn(PLUG, 0)));
		// Done, the popup closes: the scene runs once.
		assertTrue(waitFor(() -> !running.isShowing()));
	}

	/** A stored scene with its commands. */
	SceneModel storeScene(boolean... cmds) {
		SceneModel scene = new SceneModel();
		// A fixed id of 5, so each test stores at most one scene this way, and queries by 5 find
		// its commands.
		scene.sceneID = 5;
		scene.name = "睡觉";
		SceneDao.insertScene(app, scene);
		for (int i = 0; i < cmds.length; i++) {
			SceneCmdModel cmd = new SceneCmdModel();
			cmd.sceneID = 5;
			cmd.num = i;
			cmd.name = "台灯";
			cmd.mac = PLUG;
			// true means on and false off; the edit test stores "off" as false.
			cmd.cmd = cmds[i];
			// Every stored command waits 1000 ms.
			cmd.Interval = 1000;
			SceneCmdDao.insert(app, cmd);
		}
		return scene;
	}

	/** The stored scene opened as a tap in the scene list opens it. */
	Activity openScene(boolean... cmds) {
		// The scene goes in the sceneModel extra, the way a tap in the list opens it.
		return Robolectric.buildActivity(DeviceDetailActivity.class, new Intent().putExtra("sceneModel", storeScene(cmds))).setup().get();
	}

	// Job 25, edit: a picture from the chooser becomes the scene's; a command is changed, another deleted, in its dialog.
	@Test
	public void pictureAndCommandDialogEditTheScene() throws Exception {
		// A second plug makes the edit dialog's device list two rows long: the lamp at 0 and the
		// fan at 1.
		SocketModel fan = new SocketModel();
		fan.name = "风扇";
		fan.mac = "0A0B0C0E";
		fan.baseType = 2;
		fan.type = 4;
		SocketDao.insertAll(app, Arrays.asList(fan));
		Activity a = openScene(true, true);
		tap(a.findViewById(R.id.btnTakePic));
		// Popup item1 starts the picture chooser for a result, captured next.
		choose(R.id.item1);
		ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
		File picture = new File(a.getCacheDir(), "scene.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A real 8x4 PNG, so the path returned under imgPath points to a readable image.
			Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("imgPath", picture.getPath()));
		assertEquals(picture.getPath(), SceneDao.queryScenes(app).get(0).imgPath);
		// Saving the picture also sends the ACTION_ScenePicChange broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "ACTION_ScenePicChange".equals(i.getAction())));

		ViewGroup rows = (ViewGroup) a.findViewById(R.id.sceneCmdList);
		// Children 1 and 3 hold the two commands' buttons. In their popup, "0" edits and "1"
		// deletes. In the on/off popup, "0" is on, "1" off and "2" cancel.
		tap(rows.getChildAt(1).findViewById(R.id.cmd));
		choose("0"); // edit: the plug list again; the lamp, cancel; the fan, "off"
		ListView plugs = (ListView) a.findViewById(R.id.deviceList);
		plugs.performItemClick(plugs.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		// Cancelling on the lamp keeps the dialog open to pick another plug.
		choose("2");
		plugs.performItemClick(plugs.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		choose("1");
		tap(rows.getChildAt(3).findViewById(R.id.cmd));
		choose("1"); // delete
		List<SceneCmdModel> commands = SceneCmdDao.queryBySceneId(app, 5);
		assertEquals(1, commands.size());
		assertFalse(commands.get(0).cmd);
		assertEquals("0A0B0C0E", commands.get(0).mac);
		// Row 1 now shows the fan, off, in place of the lamp.
		assertEquals("风扇 关", ((TextView) rows.getChildAt(1).findViewById(R.id.cmd)).getText().toString());
		((EditText) a.findViewById(R.id.scene_edit_name)).setText("晚安");
		tap(a.findViewById(R.id.title_right));
		// Saving renames scene 5 in place instead of adding a second scene.
		assertEquals("晚安", SceneDao.queryScenes(app).get(0).name);
		assertTrue(a.isFinishing());
	}

	// Job 25, list: a long press deletes the scene once confirmed.
	@Test
	public void longPressDeletesScene() throws Exception {
		storeScene(true);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(600);
		home.leftList.performItemClick(home.leftList.getChildAt(2), 2, 0);
		ShadowLooper.idleMainLooper();
		ListView scenes = (ListView) home.findViewById(R.id.sceneListView);
		// Calls the long-click listener directly, since the list has no long-press to perform.
		scenes.getOnItemLongClickListener().onItemLongClick(scenes, scenes.getChildAt(0), 0, 0);
		UserLoginFragmentTest.confirmDialog();
		assertTrue(SceneDao.queryScenes(app).isEmpty());
		// Deleting a scene also removes its commands.
		assertTrue(SceneCmdDao.queryBySceneId(app, 5).isEmpty());
		assertEquals(0, scenes.getAdapter().getCount());
	}

	// Job 25, rules: a scene with no commands does not run; one without a name is not saved.
	@Test
	public void emptySceneDoesNotRunAndNamelessSceneIsNotSaved() throws Exception {
		Activity a = Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("type", 33)).setup().get();
		// Running with no commands only toasts.
		tap(a.findViewById(R.id.btnExe));
		assertEquals(a.getString(R.string.string_scenenoCmd), toast());
		((EditText) a.findViewById(R.id.scene_edit_name)).setText("  ");
		tap(a.findViewById(R.id.title_right));
		assertEquals(a.getString(R.string.string_inputSceneName), toast());
		assertFalse(a.isFinishing());
		assertTrue(SceneDao.queryScenes(app).isEmpty());
	}

	// Job 25, rules: adding a scene needs a master, then a plug.
	@Test
	public void addingSceneNeedsMasterAndPlug() throws Exception {
		// The plug check runs while the master is still stored, so the plug toast comes first.
		// Once the master is cleared, the master toast replaces it.
		SocketDao.deleteAll(app);
		SlaverDao.clearSlavers(app);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(600);
		home.leftList.performItemClick(home.leftList.getChildAt(2), 2, 0);
		ShadowLooper.idleMainLooper();
		tap(home.findViewById(R.id.btnAdd));
		assertEquals(home.getString(R.string.string_addPlug_addScene), toast());
		app.getSharedPreferences("master_device", 0).edit().clear().commit();
		tap(home.findViewById(R.id.btnAdd));
		assertEquals(home.getString(R.string.string_addiFacHost_addScene), toast());
		// Neither refused tap starts the add screen.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	// Job 25, picture upload: the backup sends a scene's own picture to the cloud under the scene's id.
	@Test
	public void scenePictureIsUploadedWithTheBackup() throws Exception {
		CloudServer cloud = Start.startStandIns();
		try {
			UserLoginFragmentTest.register(cloud, "13700137000", "secret1");
			// Backup with scene pictures relies on this flag being set.
			AppUtils.saveBoolean(app, "isneedUploadMasterInfo", true); // as the master's setup leaves it
			File picture = new File(app.getCacheDir(), "scene.png");
			try (FileOutputStream out = new FileOutputStream(picture)) {
				Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			SceneModel scene = new SceneModel();
			scene.sceneID = 6;
			scene.name = "起床";
			scene.imgPath = picture.getPath();
			SceneDao.insertScene(app, scene);
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			tap(home.findViewById(R.id.btnBtnLogin));
			UserLoginFragmentTest.login(home, "13700137000", "secret1");
			assertTrue(waitFor(() -> AppUtils.hasJoinedFamily(app)));
			tap(home.findViewById(R.id.home_name));
			Activity center = Robolectric.buildActivity(PersonalCenterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
			Thread.sleep(300);
			tap(center.findViewById(R.id.backup));
			// The scene's ID becomes positive only once the backup has stored it, and the
			// picture's file name is built from it.
			assertTrue(waitFor(() -> SceneDao.queryScenes(app).get(0).ID > 0));
			URL url = new URL(cloud.baseUrl() + "/files/scene_" + SceneDao.queryScenes(app).get(0).ID + ".png");
			// The upload is asynchronous, so a failed or empty read counts as not there yet.
			assertTrue(waitFor(() -> { try { return url.openStream().readAllBytes().length > 0; } catch (Exception e) { return false; } }));
			try (InputStream in = url.openStream()) {
				assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
			}
		} finally {
			// Runs even when an assertion fails, so no loading dialog or cloud server outlives the
			// test.
			LoadingDialog.dismissAll();
			cloud.stop();
		}
	}
}
