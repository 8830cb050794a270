package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.dordavia.Start;
import com.dordavia.database.GateDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.UserModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.GateControllerStub;
import com.dordavia.util.DevicePrefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Job 21: the access-control gates screen: connect to the controller over TCP, open a door, share a key, open records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDetailGateFragmentTest {
    /** A two-door controller: the sixth character of the serial is its number of doors. */
    static final String SN = "DOORS20000000001";
    CloudServer cloud;
    GateControllerStub gate;
    Context app;

    /** The controller stand-in on a free TCP port, discovery on UDP 8101 (which a test run beside this one may hold a moment). */
    static GateControllerStub startGate() throws Exception {
        // The door-open sound plays through Robolectric's media player, which must know the sound.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        for (int i = 0; ; i++)
            try {
                return new GateControllerStub(SN, 0, 8101);
            } catch (java.net.BindException e) {
                if (i > 30) throw e;
                Thread.sleep(1000);
            }
    }

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        gate = startGate();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
        gate.close();
        cloud.stop();
    }

    static Fragment top(FragmentActivity a) {
        List<Fragment> list = a.getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) if (list.get(i) != null) return list.get(i);
        return null;
    }

    /** Opens the title bar menu of the screen on top and picks an item. */
    static void menu(FragmentActivity a, int item) throws InterruptedException {
        Thread.sleep(600); // taps closer together are dropped
        top(a).getView().findViewById(R.id.title_right).performClick();
        ((android.view.ViewGroup) top(a).getView().findViewById(R.id.popup_content)).getChildAt(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A registered user signed in on the phone, as the login screen stores it. */
    static void signIn(Context app, CloudServer cloud) throws Exception {
        String code = UserLoginFragmentTest.post(cloud, "SendSMS", new JSONObject().put("mobile", "13800138000").put("type", 3)).getString("msg");
        JSONObject r = UserLoginFragmentTest.post(cloud, "RegisterIFace", new JSONObject().put("mobile", "13800138000").put("code", code).put("password", "pw"));
        UserModel user = new UserModel();
        user.token = r.getString("msg");
        user.userID = r.getJSONObject("data").getInt("ID");
        user.mobile = "13800138000";
        UserDao.insertUser(app, user);
    }

    /** The controller's two doors as adding it saves them, then its row on the home list tapped. */
    static DeviceDetailActivity openGates(Context app, int port) throws Exception {
        GateModel g1 = new GateModel(), g2 = new GateModel();
        g1.sn = g2.sn = SN;
        g1.num = 1;
        g2.num = 2;
        g1.name = "前门";
        g2.name = "后门";
        g1.port = g2.port = port;
        GateDao.saveAll(app, Arrays.asList(g1, g2));
        SlaverDao.insertSlaver(app, SlaverModel.GateModel2SlaveModel(app, g1, "前门◆后门"));
        return open(Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("slaverModel", (java.io.Serializable) SlaverDao.loadAllSlavers(app).get(0))));
    }

    static final List<ActivityController<?>> opened = new java.util.ArrayList<>();

    static <T extends android.app.Activity> T open(ActivityController<T> screen) {
        opened.add(screen);
        return screen.setup().get();
    }

    /** Leaves the screens opened, so that their sockets close and report nothing into the next test. */
    public static void closeAll() {
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        opened.clear();
    }

    /** Waits for the connection and the first door status read: a tap sent with that read is answered in the same TCP read, which the screen takes as one reply. */
    static boolean connected(Context app) throws InterruptedException {
        return waitFor(() -> "127.0.0.1 连接成功".equals(toast()) && GateDao.findBySnAndNum(app, SN, 1).status == 2);
    }

    JSONArray cloud(String method, String slaveCode) throws Exception {
        return UserLoginFragmentTest.post(cloud, method, new JSONObject().put("slaveCode", slaveCode)).getJSONArray("data");
    }

    @Test
    public void opensADoorSharesItsKeyAndListsTheOpenRecords() throws Exception {
        signIn(app, cloud);
        DeviceDetailActivity a = openGates(app, gate.getPort());
        assertTrue(connected(app));
        a.findViewById(R.id.gateImg2).performClick();
        assertTrue(waitFor(() -> gate.isOpen(2)));
        assertTrue(waitFor(() -> "开门成功".equals(toast())));
        // the door sensor's report shows the door open
        assertTrue(waitFor(() -> GateDao.findBySnAndNum(app, SN, 2).status == 1));
        assertEquals(R.drawable.device_gate_on_selector,
                shadowOf(((ImageView) a.findViewById(R.id.gateImg2)).getDrawable()).getCreatedFromResId());
        assertFalse(gate.isOpen(1));

        menu(a, 2); // share a key: pick the door, then SMS
        a.findViewById(R.id.gateImg1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("0").performClick();
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        JSONArray shares = cloud("QueryShareLock", SN);
        assertEquals(1, shares.length());
        assertTrue(sms.getStringExtra("sms_body").endsWith("/share/" + shares.getJSONObject(0).getInt("ID")));

        menu(a, 1); // open records of the controller's doors
        ListView list = (ListView) top(a).getView().findViewById(R.id.ListViewRecentOpenRecord);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(1, cloud("QueryFaceOpenLockRecord", SN).length());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("后门", ((TextView) row.findViewById(R.id.doorlockname)).getText().toString());
    }

    @Test
    public void aWrongKeyOpensNothing() throws Exception {
        DevicePrefs.setDefaultPrefString(app, SN, "12345678"); // the controller still has FFFFFFFF
        DeviceDetailActivity a = openGates(app, gate.getPort());
        assertTrue(connected(app));
        a.findViewById(R.id.gateImg1).performClick();
        assertTrue(waitFor(() -> app.getString(R.string.string_pswError).equals(toast())));
        assertFalse(gate.isOpen(1));
    }

    @Test
    public void anUnreachableControllerIsNotSentTo() throws Exception {
        int nobody;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            nobody = s.getLocalPort();
        }
        DeviceDetailActivity a = openGates(app, nobody);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.gateImg1).performClick();
        assertEquals(app.getString(R.string.string_thegatenoconnevt_reconnecting), toast());
    }

    @Test
    public void sharingAKeyNeedsALogin() throws Exception {
        DeviceDetailActivity a = openGates(app, gate.getPort());
        assertTrue(waitFor(() -> "127.0.0.1 连接成功".equals(toast())));
        menu(a, 2);
        a.findViewById(R.id.gateImg1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("0").performClick();
        assertEquals(app.getString(R.string.string_sharekeybeforeLogin), toast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(0, cloud("QueryShareLock", SN).length());
    }
}
