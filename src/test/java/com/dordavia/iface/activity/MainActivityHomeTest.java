package com.dordavia.iface.activity;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.register;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.database.CityCodeDao;
import com.dordavia.database.GateDao;
import com.dordavia.database.SceneDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.CommonProblemsFragment;
import com.dordavia.iface.fragment.MainAboutFragment;
import com.dordavia.iface.fragment.MainDeviceFragment;
import com.dordavia.iface.fragment.MainFeedbackFragment;
import com.dordavia.iface.fragment.MainPasswordFragment;
import com.dordavia.iface.fragment.MainSceneFragment;
import com.dordavia.iface.fragment.PersonalFamilyViewFragment;
import com.dordavia.iface.fragment.UserLoginFragment;
import com.dordavia.iface.fragment.UserLoginFragmentTest;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

import java.time.Duration;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home screen: device list and master state, drawer, footer weather, periodic tasks, network changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityHomeTest {
    static final String MAC = "ACCF23000001";
    CloudServer cloud;
    MasterGatewayStub master;
    Context app;

    /** This machine as the home LAN and as the relay: loopback addresses of this run's own, so that runs beside it do not answer. */
    static final int NET = 1 + new java.util.Random().nextInt(250);
    public static final String LAN = "127.3." + NET + ".1", RELAY = "127.3." + NET + ".2";

    /** The master stand-in on the LAN (LAN:8003, reached by the broadcast setting) and behind the relay (RELAY:8001, another address so that LAN and relay replies differ). */
    public static MasterGatewayStub startMaster() throws Exception {
        System.setProperty("iface.broadcast.host", LAN);
        System.setProperty("iface.relay.host", RELAY);
        MasterGatewayStub master = null;
        for (int i = 0; master == null; i++) // the ports may still be held by a test run beside this one
            try {
                master = new MasterGatewayStub(MAC, 0);
                master.listen(LAN, 8003, false);
                master.listen(RELAY, 8001, true);
            } catch (java.net.BindException e) {
                if (master != null) master.close();
                master = null;
                if (i > 30) throw e;
                Thread.sleep(1000);
            }
        return master;
    }

    /** The bundled databases, as Welcome's start copies them before the home screen. */
    public static void copyDatabases(Context app) {
        AppUtils.copyDatabase(app);
        AppUtils.copyAssetDatabase(app);
        AppUtils.copyDefaultDatabase(app);
        AppUtils.copyConfigDatabase(app);
    }

    /** The master as provisioning stores it. */
    public static void saveMaster(Context app) {
        MasterModel model = new MasterModel();
        model.mac = MAC;
        DevicePrefs.saveMasterDevice(app, model);
    }

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        master = startMaster();
        app = RuntimeEnvironment.getApplication();
        copyDatabases(app);
    }

    @After
    public void tearDown() {
        System.setProperty("iface.broadcast.host", "127.0.0.1"); // as the start sets them
        System.setProperty("iface.relay.host", "127.0.0.2");
        master.close();
        cloud.stop();
    }

    /** The master, a plug and a scene with no commands, as provisioning and the list store them. */
    static void storePlugAndScene(Context app) {
        saveMaster(app);
        SlaverModel plug = new SlaverModel();
        plug.name = "客厅插座";
        plug.baseType = 2;
        plug.type = 2;
        plug.mac = "0A0B0C0D";
        SlaverDao.insertSlaver(app, plug);
        SceneModel scene = new SceneModel();
        scene.name = "回家";
        scene.sceneID = 7;
        SceneDao.insertScene(app, scene);
    }

    static int flag(MainActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.master_mode_flag)).getDrawable()).getCreatedFromResId();
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static MainDeviceFragment deviceFragment(MainActivity a) {
        return (MainDeviceFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    public static void setNetwork(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(type, info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    // Job 6: the device list with its devices and scenes, the master online from its reply, a tap opens the device.
    @Test
    public void deviceListShowsDevicesScenesAndMasterOnline() throws Exception {
        storePlugAndScene(app);
        DevicePrefs.setMasterLanIp(app, LAN);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> flag(a) == R.drawable.flag_master_online));
        assertTrue(AppUtils.getBoolean(app, "iFaceCurrentRunStatus"));
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.slave_list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("客厅插座", ((SlaverModel) list.getExpandableListAdapter().getChild(0, 0)).name);
        assertEquals("回家", ((SceneModel) list.getExpandableListAdapter().getChild(1, 0)).name);
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("客厅插座", ((SlaverModel) next.getSerializableExtra("slaverModel")).name);
    }

    // Job 6: a tapped scene with no commands says so, and confirming that deletes it.
    @Test
    public void emptySceneTappedIsDeletedOnceConfirmed() throws Exception {
        storePlugAndScene(app);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.slave_list);
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        list.performItemClick(list.getChildAt(3), 3, 0);
        ShadowLooper.idleMainLooper();
        android.app.Dialog tip = UserLoginFragmentTest.confirmDialog();
        assertEquals(a.getString(R.string.string_scenenoCmd), ((TextView) tip.findViewById(R.id.dialog_content)).getText().toString());
        assertTrue(SceneDao.queryScenes(app).isEmpty());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
    }

    // Job 6: a long press deletes a device once confirmed, and the list follows.
    @Test
    public void longPressDeletesDevice() throws Exception {
        saveMaster(app);
        SlaverModel plug = new SlaverModel();
        plug.name = "客厅插座";
        plug.baseType = 2;
        plug.type = 2;
        plug.mac = "0A0B0C0D";
        SlaverDao.insertSlaver(app, plug);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.slave_list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        UserLoginFragmentTest.confirmDialog();
        assertEquals(0, SlaverDao.loadAllSlavers(app).size());
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.view_no_item).getVisibility());
    }

    // Job 6: a long press on the first of two plugs asks once, and confirming deletes that plug only.
    @Test
    public void longPressAsksOnceAndDeletesOnlyThatDevice() throws Exception {
        saveMaster(app);
        for (String[] p : new String[][]{{"客厅插座", "0A0B0C0D"}, {"卧室插座", "0A0B0C0E"}}) {
            SlaverModel plug = new SlaverModel();
            plug.name = p[0];
            plug.baseType = 2;
            plug.type = 2;
            plug.mac = p[1];
            SlaverDao.insertSlaver(app, plug);
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.slave_list);
        int shown = ShadowDialog.getShownDialogs().size();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowDialog.getShownDialogs().size() - shown);
        UserLoginFragmentTest.confirmDialog();
        assertEquals(1, SlaverDao.loadAllSlavers(app).size());
        assertEquals("卧室插座", ((SlaverModel) SlaverDao.loadAllSlavers(app).get(0)).name);
    }

    // Job 6, its other modes: nothing configured, gates only (the master row leads to setup), master and gates.
    @Test
    public void listModesFollowMasterAndGates() throws Exception {
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, empty.findViewById(R.id.device_no_content_wrap).getVisibility());

        GateModel gate = new GateModel();
        gate.sn = "GATE0001";
        gate.name = "大门";
        gate.num = 1;
        GateDao.saveAll(app, Arrays.asList(gate));
        MainActivity gates = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) gates.findViewById(R.id.slave_list);
        assertEquals("门禁", labelOf(list, 1));
        assertEquals("点击配置", text(gates, R.id.master_name));
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        gates.findViewById(R.id.masterWarp).performClick();
        Intent config = shadowOf(gates).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), config.getComponent().getClassName());
        assertEquals(13, config.getIntExtra("fragmentType", 0));

        saveMaster(app);
        MainActivity both = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ExpandableListView) both.findViewById(R.id.slave_list);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("门禁", labelOf(list, 2));
        list.performItemClick(null, 2, 0); // the 门禁 group opens
        Thread.sleep(600);
        list.performItemClick(null, 3, 0); // its controller's row opens its editor
        ShadowLooper.idleMainLooper();
        assertEquals("大门", text(both, R.id.et_gate_name));
        both.onBackPressed(); // one Back returns home and unlocks the drawer
        ShadowLooper.idleMainLooper();
        assertEquals(0, both.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_UNLOCKED,
                both.drawerLayout.getDrawerLockMode(android.view.Gravity.START));
    }

    static String labelOf(ExpandableListView list, int group) {
        return ((com.dordavia.adapter.TaskHolder) list.getExpandableListAdapter().getGroup(group)).label;
    }

    // Job 8: each drawer item opens its screen; back returns home.
    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] screens = {UserLoginFragment.class, MainSceneFragment.class, MainPasswordFragment.class,
                MainFeedbackFragment.class, CommonProblemsFragment.class, MainAboutFragment.class};
        for (int i = 0; i < screens.length; i++) {
            Thread.sleep(600);
            a.leftList.performItemClick(a.leftList.getChildAt(i + 1), i + 1, 0);
            ShadowLooper.idleMainLooper();
            Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.main_content);
            assertEquals(screens[i], shown.getClass());
            a.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertEquals(11, a.fragmentType);
        }
    }

    // Job 8, logged in: "My family" opens the family, the header opens the personal center.
    @Test
    public void loggedInDrawerOpensFamilyAndPersonalCenter() throws Exception {
        register(cloud, "13800138000", "secret1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btnBtnLogin).performClick();
        ShadowLooper.idleMainLooper();
        UserLoginFragmentTest.login(a, "13800138000", "secret1");
        assertTrue(waitFor(() -> AppUtils.isLoggedIn(a)));
        a.onBackPressed();
        Thread.sleep(600);
        a.leftList.performItemClick(a.leftList.getChildAt(1), 1, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PersonalFamilyViewFragment);
        a.leftList.getChildAt(0).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 9: outdoor weather of the stored city from the weather host, indoor temperature from the master (menu key).
    @Test
    public void footerShowsOutdoorWeatherAndMasterTemperature() throws Exception {
        saveMaster(app);
        DevicePrefs.setMasterLanIp(app, LAN);
        cloud.setWeather("101010100", "18");
        master.temperature = 193; // 19.3 degrees
        AppUtils.putString(app, "LastLocationCity", "北京市");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> text(a, R.id.txt_temperature).startsWith("18℃Outside/")));
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(text(a, R.id.txt_temperature), waitFor(() -> text(a, R.id.txt_temperature).equals("18℃Outside/19℃Room")));
    }

    // Job 11: the startup task seeds the city tables; the periodic task registers the push id once logged in.
    @Test
    public void startupSeedsCitiesAndPeriodicTaskRegistersPush() throws Exception {
        app.deleteDatabase("citycode.db"); // a city table gone missing
        assertEquals(0, CityCodeDao.countCities(app).intValue());
        register(cloud, "13800138000", "secret1");
        org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = home.get();
        assertTrue(waitFor(() -> CityCodeDao.countCities(app) > 0));
        a.findViewById(R.id.btnBtnLogin).performClick();
        ShadowLooper.idleMainLooper();
        UserLoginFragmentTest.login(a, "13800138000", "secret1");
        assertTrue(waitFor(() -> AppUtils.isLoggedIn(a)));
        assertFalse(AppUtils.getBooleanPref(app, "hasUpRegistrationID"));
        home.pause().resume(); // back on the home screen
        assertTrue(waitFor(() -> AppUtils.getBooleanPref(app, "hasUpRegistrationID")));
    }

    // Job 12: losing every network shows the master offline; Wi-Fi back reads it again and shows it online.
    @Test
    public void networkChangeShowsMasterOfflineThenOnline() throws Exception {
        saveMaster(app);
        DevicePrefs.setMasterLanIp(app, LAN);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> flag(a) == R.drawable.flag_master_online));
        Thread.sleep(300); // the relay's answer to the read sent on the start's mobile network
        ShadowLooper.idleMainLooper();
        setNetwork(ConnectivityManager.TYPE_MOBILE, false);
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        app.sendBroadcast(new Intent("my_BroadCast")); // the periodic status read never clears the status
        ShadowLooper.idleMainLooper();
        assertTrue(AppUtils.getBoolean(app, "iFaceCurrentRunStatus"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.flag_master_offline, flag(a));
        assertFalse(AppUtils.getBoolean(app, "iFaceCurrentRunStatus"));
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(() -> flag(a) == R.drawable.flag_master_online));
    }
}
