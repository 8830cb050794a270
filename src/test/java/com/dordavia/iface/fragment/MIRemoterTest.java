package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.LibraryRemoterTest.idle;
import static com.dordavia.iface.fragment.LibraryRemoterTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.dordavia.Start;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.AddDeviceActivity;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.activity.MainActivityHomeTest;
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
import org.robolectric.Robolectric;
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
        master = MainActivityHomeTest.startMaster();
        app = RuntimeEnvironment.getApplication();
        AppUtils.copyDatabase(app);
        MainActivityHomeTest.saveMaster(app);
        DevicePrefs.setMasterLanIp(app, "127.0.0.1");
    }

    @After
    public void tearDown() {
        master.close();
        cloud.stop();
    }

    @Test
    public void miBoxPresetKeysAndLearnedKey() throws Exception {
        AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent(app, AddDeviceActivity.class).putExtra("type", 31)).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7); // 小米盒子
        idle(1500);
        // Model 004's key file came from the cloud and its power key went out: format A5,07,02,00,EE,EE,5A, key 26,00.
        assertEquals("A507020026005A", master.getIrCode());
        Fragment mi = top(a);
        mi.getView().findViewById(R.id.title_right).performClick(); // 保存
        idle(100);
        assertTrue(a.isFinishing());
        SlaverModel saved = (SlaverModel) SlaverDao.loadAllSlavers(app).get(0);
        assertEquals(151, saved.type);

        DeviceDetailActivity d = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent(app, DeviceDetailActivity.class).putExtra("slaverModel", saved)).setup().get();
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
        assertEquals("A507020026055A", learned);
        d.findViewById(R.id.iv_iptv_power).performClick();
        idle(300);
        assertEquals("A507020026005A", master.getIrCode());
        d.findViewById(R.id.tvBtnVolumeUp_stb).performClick(); // sent with A9
        idle(300);
        assertEquals("A507020026055A", master.getIrCode());
    }
}
