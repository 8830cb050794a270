package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dordavia.Start;
import com.dordavia.common.QRCodeDecodeFragmentTest;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.DevicePrefs;

import java.util.Arrays;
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
import org.robolectric.shadows.ShadowLooper;

/** Job 13: the smart plug page reads the plug's state from the master and switches it on and off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDetailSocketFragmentTest {
    static final String MAC = "ACCF23000001", PLUG = "0A0B0C0D";
    CloudServer cloud;
    MasterGatewayStub master;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        app = RuntimeEnvironment.getApplication();
        master = startMaster(app);
    }

    @After
    public void tearDown() {
        DeviceDetailGateFragmentTest.closeAll();
        master.close();
        cloud.stop();
        System.setProperty("iface.relay.host", "127.0.0.2"); // as the launcher sets it
    }

    /** The master as the Wi-Fi setup stores it, its stand-in on the LAN on a free loopback port that the app stores as it does a found master's. */
    public static MasterGatewayStub startMaster(Context app) throws Exception {
        QRCodeDecodeFragmentTest.saveMaster(app);
        MasterGatewayStub master = new MasterGatewayStub(MAC, 0);
        DevicePrefs.setMasterLanIp(app, "127.0.0.1");
        DevicePrefs.setMasterLanPort(app, master.getPort());
        return master;
    }

    /** Stores a device as the cloud restore does: in the device list and in the socket table. */
    static SlaverModel addDevice(Context app, int baseType, int type, String mac, String name) {
        SlaverModel slaver = new SlaverModel();
        slaver.name = name;
        slaver.baseType = baseType;
        slaver.type = type;
        slaver.mac = mac;
        SlaverDao.insertSlaver(app, slaver);
        SocketDao.insertAll(app, Arrays.asList(SlaverModel.Slave2Socket(app, slaver)));
        return slaver;
    }

    public static DeviceDetailActivity open(SlaverModel slaver) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("slaverModel", slaver);
        DeviceDetailActivity a = DeviceDetailGateFragmentTest.open(Robolectric.buildActivity(DeviceDetailActivity.class, intent));
        ShadowLooper.idleMainLooper(); // the first frame drawn sends the state query
        return a;
    }

    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }

    static Fragment top(DeviceDetailActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    static void tapTitleRight(DeviceDetailActivity a) throws InterruptedException {
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        top(a).getView().findViewById(R.id.title_right).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the page's menu and taps its item. */
    static void tapMenuItem(DeviceDetailActivity a, int index) throws InterruptedException {
        tapTitleRight(a);
        ((ViewGroup) top(a).getView().findViewById(R.id.popup_content)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void plugStateIsReadThenSwitchedOnAndOff() throws Exception {
        DeviceDetailActivity a = open(addDevice(app, 2, 2, PLUG, "客厅插座"));
        assertTrue(waitFor(() -> "客厅插座已关闭".equals(toast())));
        CheckBox box = (CheckBox) a.findViewById(R.id.device_switch);
        assertTrue(box.isShown());
        Thread.sleep(600);
        box.performClick();
        assertTrue(waitFor(() -> master.isOn(PLUG, 0)));
        assertTrue(waitFor(box::isChecked));
        assertEquals("客厅插座打开成功", toast());
        Thread.sleep(600);
        box.performClick();
        assertTrue(waitFor(() -> !master.isOn(PLUG, 0)));
        assertTrue(waitFor(() -> !box.isChecked()));
    }

    // A reply from another master is refused with a toast, and the switch stays as it was.
    // Back with the page's menu open closes the menu and leaves the page open.
    @Test
    public void backClosesTheOpenMenuFirst() throws Exception {
        DeviceDetailActivity a = open(addDevice(app, 2, 2, PLUG, "客厅插座"));
        tapTitleRight(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.popup).getVisibility());
        a.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(a.isFinishing());
        assertTrue(top(a) instanceof DeviceDetailSocketFragment);
    }

    @Test
    public void replyFromAnotherMasterIsRefused() throws Exception {
        master.close();
        master = new MasterGatewayStub("ACCF23000099", 0);
        DevicePrefs.setMasterLanPort(app, master.getPort());
        DeviceDetailActivity a = open(addDevice(app, 2, 2, PLUG, "客厅插座"));
        assertTrue(waitFor(() -> "iFace主机不匹配".equals(toast())));
        assertFalse(((CheckBox) a.findViewById(R.id.device_switch)).isChecked());
    }

    // Away from home (no LAN address) the plug is reached through the cloud relay; when nothing answers, a timeout is shown.
    @Test
    public void noAnswerThroughTheRelayTimesOut() throws Exception {
        DevicePrefs.setMasterLanIp(app, "");
        System.setProperty("iface.relay.host", "127.0.0.3"); // a relay address no stand-in serves
        open(addDevice(app, 2, 2, PLUG, "客厅插座"));
        for (int i = 0; i < 6 && !"连接超时，请重试".equals(toast()); i++) waitFor(() -> "连接超时，请重试".equals(toast()));
        assertEquals("连接超时，请重试", toast());
    }
}
