package com.dordavia.iface.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.activity.MainActivityHomeTest;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.AppUtils;
import com.dordavia.util.CustomToast;
import com.dordavia.util.DevicePrefs;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 7, master info and firmware update; job 12, the LAN or the relay picked to reach the master. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MasterInfoFragmentTest {
    CloudServer cloud;
    MasterGatewayStub master;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        master = MainActivityHomeTest.startMaster();
        app = RuntimeEnvironment.getApplication();
        // The databases and the saved master must exist before MainActivity is built, since the
        // home screen reads them when it opens.
        MainActivityHomeTest.copyDatabases(app);
        MainActivityHomeTest.saveMaster(app);
    }

    @After
    public void tearDown() {
        // Restores both host properties to the start's values, so the next test finds the same
        // addresses.
        System.setProperty("iface.broadcast.host", "127.0.0.1"); // as the start sets them
        System.setProperty("iface.relay.host", "127.0.0.2");
        master.close();
        cloud.stop();
    }

    /** Waits in real time for the stand-ins and lets the app's timers run meanwhile. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 80 rounds of a 50 ms sleep plus 100 ms of looper time: about 4 s of real time
        // and 8 s of app timers. The last check is returned so callers can assert on it with the
        // current text.
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return done.getAsBoolean();
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The home screen's master row opens master info. */
    static MainActivity openMasterInfo() throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        a.findViewById(R.id.masterWarp).performClick();
        ShadowLooper.idleMainLooper();
        // Fails here if the tap did not land on master info.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MasterInfoFragment);
        return a;
    }

    @Test
    public void onWifiMasterIsFoundOnTheLanWithItsInfo() throws Exception {
        MainActivityHomeTest.setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity a = openMasterInfo();
        assertTrue(text(a, R.id.txtMasterIP), waitFor(() -> text(a, R.id.txtMasterIP).equals("主机IP：" + MainActivityHomeTest.LAN)));
        master.temperature = 193; // 19.3 degrees, read now on the LAN
        // The 193 set above shows as 19℃: the tenths are dropped.
        assertTrue(text(a, R.id.txtMasterTemp), waitFor(() -> text(a, R.id.txtMasterTemp).equals("主机温度：19℃")));
        assertEquals("主机端口：8003", text(a, R.id.txtMasterPort));
        assertEquals("当前模式：局域网模式", text(a, R.id.txtMasterRunMode));
        assertEquals("运行状态：在线", text(a, R.id.txtMasterStatus));
        assertEquals("MAC地址：ACCF23000001", text(a, R.id.txtMasterMac));
        assertEquals("主机型号：iFace SP1", text(a, R.id.txtMasterVersion));
        assertEquals("固件版本：v1.00", text(a, R.id.txtMasterFirmwareVersion));
        // "configure again" in the title leads to the master's Wi-Fi setup
        a.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(R.id.title_right).performClick();
        android.content.Intent config = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(com.dordavia.iface.activity.ConfigActivity.class.getName(), config.getComponent().getClassName());
        // The extra value must match what ConfigActivity expects for the master's Wi-Fi setup
        // page.
        assertEquals(13, config.getIntExtra("fragmentType", 0));
    }

    // Paused twice with a resume between (as when the screen goes off and on): no crash, and updates still arrive.
    @Test
    public void pauseResumePauseKeepsTheUpdateReceiver() throws Exception {
        // The controller is kept, unlike openMasterInfo, so the lifecycle can be driven by hand.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = home.get();
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        a.findViewById(R.id.masterWarp).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MasterInfoFragment);
        // Two pause and resume cycles. A receiver unregistered twice or lost on resume would show
        // up at the broadcast below.
        home.pause().resume().pause().resume();
        a.sendBroadcast(new Intent("Action_iFaceFrimWare_UpdateStart"));
        ShadowLooper.idleMainLooper();
        // The update-start broadcast must still reach the page and set the status to 0%.
        assertEquals("正在升级...0%", text(a, R.id.txtUpdateStatus));
    }

    @Test
    public void onMobileMasterIsReachedThroughTheRelay() throws Exception {
        MainActivityHomeTest.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        DevicePrefs.setMasterLanIp(app, MainActivityHomeTest.LAN); // from an earlier visit at home
        MainActivity a = openMasterInfo();
        assertTrue(text(a, R.id.txtMasterRunMode), waitFor(() -> text(a, R.id.txtMasterRunMode).equals("当前模式：远程模式")));
        master.temperature = 193; // as on Wi-Fi, read now through the relay: the same degrees
        assertTrue(text(a, R.id.txtMasterTemp), waitFor(() -> text(a, R.id.txtMasterTemp).equals("主机温度：19℃")));
        assertEquals("主机IP：" + MainActivityHomeTest.RELAY, text(a, R.id.txtMasterIP));
        assertEquals("主机端口：8001", text(a, R.id.txtMasterPort));
        assertTrue(waitFor(() -> text(a, R.id.txtMasterStatus).equals("运行状态：在线")));
    }

    @Test
    public void masterNotAnsweringIsShownOffline() throws Exception {
        // Closed before the page opens, so no LAN or relay request gets an answer.
        master.close();
        MainActivityHomeTest.setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity a = openMasterInfo();
        assertTrue(text(a, R.id.txtMasterStatus), waitFor(() -> text(a, R.id.txtMasterStatus).equals("运行状态：离线")));
        // With no answer on the LAN, the page is expected to fall back to remote mode.
        assertEquals("当前模式：远程模式", text(a, R.id.txtMasterRunMode));
    }

    @Test
    public void firmwareIsDownloadedAndSentInChunks() throws Exception {
        // The master also listens on port 8002 of the LAN address before the update starts.
        master.listen(MainActivityHomeTest.LAN, 8002, false);
        byte[] payload = new byte[700];
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) (i * 7);
        // The body is four header bytes (1 in byte 0, 101 in byte 3, the same code as the release
        // published below), then the 700-byte payload, then two check bytes.
        byte[] body = new byte[4 + payload.length + 2];
        body[0] = 1;
        body[3] = 101;
        System.arraycopy(payload, 0, body, 4, payload.length);
        // The first check byte is the byte sum of the header and payload, wrapping at 8 bits. The
        // second is their XOR.
        for (int i = 0; i < body.length - 2; i++) {
            body[body.length - 2] += body[i];
            body[body.length - 1] ^= body[i];
        }
        // The file wraps the body between two 0xFE, 0xEF pairs, one at each end.
        byte[] file = new byte[body.length + 4];
        file[0] = file[file.length - 2] = (byte) 0xFE;
        file[1] = file[file.length - 1] = (byte) 0xEF;
        System.arraycopy(body, 0, file, 2, body.length);
        cloud.publish("Hardware", "1.01", 101, "", file);
        JSONObject versions = UserLoginFragmentTest.post(cloud, "GetLastVersions", new JSONObject()).getJSONObject("data");
        DevicePrefs.saveHardwareInfo(app, versions.getJSONObject("Hardware").toString()); // as Welcome keeps it
        MainActivityHomeTest.setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity a = openMasterInfo();
        assertTrue(waitFor(() -> text(a, R.id.txtMasterRunMode).equals("当前模式：局域网模式")));
        assertTrue(text(a, R.id.newTip).endsWith(",最新版本:1.01"));
        // Waits past the 500 ms tap guard.
        Thread.sleep(600);
        a.findViewById(R.id.btnUpdate).performClick();
        assertTrue(text(a, R.id.txtUpdateStatus), waitFor(() -> text(a, R.id.txtUpdateStatus).equals("升级完成，等待主机重启中...")));
        byte[] received = master.getFirmware();
        // The master ends up with 1024 bytes, so the 700-byte payload arrives padded. Only its
        // first 700 bytes are compared.
        assertEquals(1024, received.length);
        assertArrayEquals(payload, Arrays.copyOf(received, payload.length));
    }

    @Test
    public void updateIsRefusedOutsideTheLan() throws Exception {
        // Sixteen zero bytes are enough, because the update is refused before any download.
        cloud.publish("Hardware", "1.01", 101, "", new byte[16]);
        JSONObject versions = UserLoginFragmentTest.post(cloud, "GetLastVersions", new JSONObject()).getJSONObject("data");
        DevicePrefs.saveHardwareInfo(app, versions.getJSONObject("Hardware").toString());
        MainActivity a = openMasterInfo(); // on the mobile network: the relay
        assertTrue(waitFor(() -> text(a, R.id.txtMasterRunMode).equals("当前模式：远程模式")));
        Thread.sleep(600);
        a.findViewById(R.id.btnUpdate).performClick();
        // The refusal is read from CustomToast's static toast, not from ShadowToast.
        assertEquals(a.getString(R.string.string_update_fail_mode), ((TextView) CustomToast.toast.getView().findViewById(R.id.toastTip)).getText().toString());
    }
}
