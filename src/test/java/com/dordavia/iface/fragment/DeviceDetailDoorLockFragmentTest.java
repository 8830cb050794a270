package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.DeviceDetailGateFragmentTest.top;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dordavia.Start;
import com.dordavia.common.ShakeDetector;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.stub.BleLock;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.AppUtils;
import com.dordavia.util.WarningDialog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** Job 23: the door lock, opened through the master or over Bluetooth LE, by the button or a shake. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDetailDoorLockFragmentTest {
    static final String LOCK = "0A0B0C0E", MAC = "ACCF23000001";
    CloudServer cloud;
    MasterGatewayStub master;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        app = RuntimeEnvironment.getApplication();
        master = DeviceDetailSocketFragmentTest.startMaster(app); // on the LAN at the port the master told
    }

    @After
    public void tearDown() {
        DeviceDetailGateFragmentTest.closeAll();
        master.close();
        cloud.stop();
    }

    /** The lock as adding it saves it, then its row on the home list tapped. */
    static DeviceDetailActivity openLock(Context app) throws Exception {
        SocketModel lock = new SocketModel();
        lock.name = "大门锁";
        lock.mac = LOCK;
        lock.baseType = 16;
        lock.type = 201;
        SocketDao.insertAll(app, Arrays.asList(lock));
        SlaverDao.insertSlaver(app, SlaverModel.Switch2Slave(app, lock));
        DeviceDetailActivity a = DeviceDetailGateFragmentTest.open(Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("slaverModel", (java.io.Serializable) SlaverDao.loadAllSlavers(app).get(0))));
        ShadowLooper.idleMainLooper();
        Thread.sleep(600); // taps closer together are dropped
        return a;
    }

    static JSONArray cloud(CloudServer cloud, String method) throws Exception {
        return UserLoginFragmentTest.post(cloud, method, new JSONObject().put("slaveCode", LOCK)).getJSONArray("data");
    }

    // Job 23: the lock opened through the master, the open recorded in the cloud.
    @Test
    public void unlocksThroughTheMaster() throws Exception {
        DeviceDetailGateFragmentTest.signIn(app, cloud);
        DeviceDetailActivity a = openLock(app);
        a.findViewById(R.id.device_doorlock).performClick();
        assertTrue(waitFor(() -> LOCK.equals(master.openedLock)));
        assertTrue(waitFor(() -> "大门锁开锁成功".equals(toast())));
        assertTrue(a.findViewById(R.id.device_doorlock).isShown());
        assertTrue(((CheckBox) a.findViewById(R.id.device_doorlock)).isChecked());
        assertTrue(waitFor(() -> { try { return cloud(cloud, "QueryFaceOpenLockRecord").length() == 1; } catch (Exception e) { return false; } }));
        assertEquals(MAC, cloud(cloud, "QueryFaceOpenLockRecord").getJSONObject(0).getString("ControlCode"));
    }

    @Test
    public void warnsOfALowBatteryAndTakesNoSecondTapUntilTheLockResets() throws Exception {
        master.lockBattery = 8;
        WarningDialog.dialog = null;
        DeviceDetailActivity a = openLock(app);
        DeviceDetailDoorLockFragment lock = (DeviceDetailDoorLockFragment) top(a);
        a.findViewById(R.id.device_doorlock).performClick();
        assertTrue(waitFor(() -> WarningDialog.dialog != null && WarningDialog.dialog.isShowing()));
        assertEquals("电量只剩8%,请及时更换电池!", shadowOf((AlertDialog) WarningDialog.dialog).getMessage().toString());
        master.openedLock = null;
        Thread.sleep(600);
        a.findViewById(R.id.device_doorlock).performClick();
        assertEquals("操作过于频繁，请稍后再试", toast());
        Thread.sleep(300);
        assertEquals(null, master.openedLock);
        // five seconds after the open the lock shows closed again and takes a tap
        for (int i = 0; i < 60 && lock.switchModel.status; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(lock.switchModel.status);
        assertFalse(((CheckBox) a.findViewById(R.id.device_doorlock)).isChecked());
    }

    /** The launcher's BLE service binding and lock in reach, Bluetooth on or off, an accelerometer; Bluetooth chosen on the lock's detail page. */
    BleLock bluetoothPhone(boolean enabled) {
        BleLock ble = Start.bleLockInReach();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(enabled);
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppUtils.putBoolean(app, "belCheck", true);
        return ble;
    }

    SensorManager sensors() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    void shake() throws InterruptedException {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
        Thread.sleep(100);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {12, 12, 9.8f}).build());
    }

    // Job 23 over Bluetooth LE, away from the master: the button, then a shake, open the lock.
    @Test
    public void unlocksOverBluetoothByTheButtonAndByShaking() throws Exception {
        BleLock ble = bluetoothPhone(true);
        master.close(); // away from home: no master in reach
        DeviceDetailActivity a = openLock(app);
        DeviceDetailDoorLockFragment lock = (DeviceDetailDoorLockFragment) top(a);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the lock advertises, the phone links with it
        assertTrue(waitFor(() -> lock.actionLocked));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the signal, read each second
        assertEquals(R.drawable.icon_ble_centre, shadowOf(((ImageView) a.findViewById(R.id.iv_wifi_status)).getDrawable()).getCreatedFromResId());
        assertEquals("蓝牙模式", lock.bleModelText.getText().toString()); // the mode; the icon shows the link
        a.findViewById(R.id.device_doorlock).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the lock answers over GATT
        assertEquals(1, ble.opens);
        assertTrue(waitFor(() -> "大门锁开锁成功".equals(toast())));
        assertTrue(lock.switchModel.status);

        shake();
        assertEquals("已发送蓝牙开锁指令!", toast());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, ble.opens);
        assertTrue(waitFor(() -> "大门锁开锁成功".equals(toast())));
    }

    // Signed in with no master saved on this phone: one shake monitor listens, and after a link error the lock still opens.
    @Test
    public void unlocksOverBluetoothSignedInWithoutAMasterAndAfterALinkError() throws Exception {
        BleLock ble = bluetoothPhone(true);
        master.close();
        DeviceDetailGateFragmentTest.signIn(app, cloud);
        app.getSharedPreferences("master_device", 0).edit().clear().commit();
        DeviceDetailActivity a = openLock(app);
        DeviceDetailDoorLockFragment lock = (DeviceDetailDoorLockFragment) top(a);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> lock.actionLocked));
        assertEquals(1, shadowOf(sensors()).getListeners().stream().filter(l -> l instanceof ShakeDetector).count());
        a.findViewById(R.id.device_doorlock).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ble.opens);
        assertTrue(waitFor(() -> "大门锁开锁成功".equals(toast())));

        BluetoothGatt link = lock.bleHelper.bleService.gatt;
        shadowOf(link).getGattCallback().onConnectionStateChange(link, 133, BluetoothProfile.STATE_DISCONNECTED);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the phone links again
        shake();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, ble.opens);
    }

    @Test
    public void asksToTurnBluetoothOnAndTurnsItOn() throws Exception {
        bluetoothPhone(false);
        DeviceDetailActivity a = openLock(app);
        UserLoginFragmentTest.confirmDialog(); // "turn Bluetooth on first"
        a.findViewById(R.id.device_doorlock).performClick();
        UserLoginFragmentTest.confirmDialog(); // "the lock needs Bluetooth: turn it on?"
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> ((DeviceDetailDoorLockFragment) top(a)).actionLocked)); // found the lock and linked with it
    }
}
