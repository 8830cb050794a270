package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.LibraryRemoterTest.idle;
import static com.dordavia.iface.fragment.LibraryRemoterTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.dordavia.Start;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.AddDeviceActivity;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 18: the Xiaomi box / LeTV quick remote, preset keys from the library and keys learned at the master. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MIRemoterTest {
    CloudServer cloud;
    MasterGatewayStub master;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        app = RuntimeEnvironment.getApplication();
        master = LibraryRemoterTest.startMaster(app);
    }

    @After
    public void tearDown() {
        DeviceDetailGateFragmentTest.closeAll();
        master.close();
        cloud.stop();
    }

    @Test
    public void miBoxPresetKeysAndLearnedKey() throws Exception {
        AddDeviceActivity a = LibraryRemoterTest.remotesScreen();
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        // Grid position 7 is passed as both position and id. The 1500 ms idle leaves time for the
        // key file to arrive from the cloud and for the first send to reach the master.
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7); // 小米盒子
        idle(1500);
        // Model 004's key file came from the cloud and its power key went out: format A5,07,02,00,EE,EE,5A, key 26,00.
        assertEquals("A507020026005A", master.getIrCode());
        Fragment mi = top(a);
        // AV/TV has no code yet, so the click opens the study prompt, and its enter button starts
        // learning at the master.
        mi.getView().findViewById(R.id.iv_iptv_av_tv).performClick(); // learned before saving
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        idle(1800);
        mi.getView().findViewById(R.id.title_right).performClick(); // 保存
        idle(100);
        // Saving finishes the add screen.
        assertTrue(a.isFinishing());
        // Index 0 is taken as the remote just saved, which holds only while the slaver table
        // starts out empty.
        SlaverModel saved = (SlaverModel) SlaverDao.loadAllSlavers(app).get(0);
        assertEquals(151, saved.type);
        // currentStatus is a JSON object keyed by the on-screen key name. The code learned for
        // AV/TV equals the power code the master received just before.
        assertEquals("A507020026005A", new JSONObject(RemoterDao.queryRemoterById(app, saved.remoterID).currentStatus).getString("AV/TV"));

        // Opens the detail screen for the saved remote, so every later key is sent from stored
        // data, not from the add flow.
        DeviceDetailActivity d = DeviceDetailSocketFragmentTest.open(saved);
        idle(300);
        d.findViewById(R.id.tvBtnOk_stb).performClick();
        idle(300);
        assertEquals("A507020026055A", master.getIrCode()); // OK, key 6
        // Volume+ has no code yet: the study prompt, then A8; the master waits (D8) and reports what it heard (E8).
        d.findViewById(R.id.tvBtnVolumeUp_stb).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        idle(1800);
        String learned = new JSONObject(RemoterDao.queryRemoterById(app, saved.remoterID).currentStatus).getString("音量+");
        // The learned code equals the OK code that went out just before it.
        assertEquals("A507020026055A", learned);
        // Power is sent so the master's last code changes first. The next Volume+ press can then
        // only match by sending the stored learned code.
        d.findViewById(R.id.iv_iptv_power).performClick();
        idle(300);
        assertEquals("A507020026005A", master.getIrCode());
        d.findViewById(R.id.tvBtnVolumeUp_stb).performClick(); // sent with A9
        idle(300);
        assertEquals("A507020026055A", master.getIrCode());
    }

    // Learning cancelled while the master waits: C8 reaches it and no code is stored for the key.
    @Test
    public void learningCancelledStoresNothing() throws Exception {
        AddDeviceActivity a = LibraryRemoterTest.remotesScreen();
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8); // 乐视TV
        idle(1500);
        assertEquals("A507010023005A", master.getIrCode()); // model 001: format A5,07,01,00,EE,EE,5A, key 23,00
        Fragment mi = top(a);
        mi.getView().findViewById(R.id.iv_iptv_av_tv).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick(); // learn now
        idle(300);
        // The enter button leaves the master waiting to hear a code.
        assertTrue(master.isWaiting());
        // The waiting dialog reuses the dialog_enter id, here as its cancel button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick(); // cancel
        idle(200);
        assertFalse(master.isWaiting());
        idle(1000);
        // An empty currentStatus means not even a JSON object was written for the remote.
        assertEquals("", ((DeviceDetailMIRemoterFragment) mi).remoterModel.currentStatus);
    }
}
