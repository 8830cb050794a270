package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.LibraryRemoterTest.idle;
import static com.dordavia.iface.fragment.LibraryRemoterTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.dordavia.Start;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.AddDeviceActivity;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.CusRemoteModel;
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

/** Job 19: custom remotes whose keys are learned at the master (A8), sent (A9), learning cancelled (C8); saved and restored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CusRemoterTest {
    CloudServer cloud;
    MasterGatewayStub master;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        app = RuntimeEnvironment.getApplication();
        master = LibraryRemoterTest.startMaster(app);
        Thread.sleep(600); // the app's fast-click guard (500 ms, wall clock) lets the first tap through
    }

    @After
    public void tearDown() {
        DeviceDetailGateFragmentTest.closeAll();
        master.close();
        cloud.stop();
    }

    /** The custom TV, from the add screen's "custom" button and the panel dialog. */
    static Fragment newCusTv(AddDeviceActivity a) throws Exception {
        a.findViewById(R.id.btnCustom).performClick();
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_house_number);
        rows.performItemClick(null, 1, 1); // 电视机
        idle(500);
        return top(a);
    }

    /** A custom remote of the given type and content, saved on this master. */
    CusRemoteModel storeRemote(String name, int parentType, String content) {
        CusRemoteModel remote = new CusRemoteModel();
        remote.DeviceName = name;
        remote.DeviceParentType = parentType;
        remote.SlaveCode = AppUtils.createSlaveCode();
        remote.ControlCode = DevicePrefs.getMasterMacUpper(app);
        remote.DeviceContent = content;
        CusRemoteDao.insert(app, remote);
        return remote;
    }

    /** The saved remote's row on the home list tapped. */
    DeviceDetailActivity openRemote() {
        return DeviceDetailSocketFragmentTest.open((SlaverModel) CusRemoteDao.toSlaverModels(CusRemoteDao.getActiveRemotes(app)).get(0));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cusTvLearnsSendsCancelsAndIsRestored() throws Exception {
        AddDeviceActivity a = LibraryRemoterTest.remotesScreen();
        Fragment tv = newCusTv(a);
        assertTrue(tv instanceof DeviceDetailCusTVRemoterFragment);
        // A key of a new remote learns: A8, the master waits (D8) and reports the code it heard (E8).
        tv.getView().findViewById(R.id.tvPower_cus).performClick();
        idle(1800);
        String heard = master.getIrCode();
        assertEquals(heard, new JSONObject(((DeviceDetailCusTVRemoterFragment) tv).remoteModel.DeviceContent).getString("power"));
        // Cancelled while the master waits: C8, and nothing is stored for the key.
        tv.getView().findViewById(R.id.tvMute_cus).performClick();
        idle(300);
        assertTrue(master.isWaiting());
        dialog().findViewById(R.id.dialog_enter).performClick();
        idle(200);
        assertFalse(master.isWaiting());
        idle(1000);
        assertEquals("", new JSONObject(((DeviceDetailCusTVRemoterFragment) tv).remoteModel.DeviceContent).getString("静音"));
        tv.getView().findViewById(R.id.title_right).performClick(); // 保存
        idle(100);
        assertTrue(a.isFinishing());

        // Restored from the device list: a learned key goes out with A9.
        SlaverModel saved = (SlaverModel) CusRemoteDao.toSlaverModels(CusRemoteDao.getActiveRemotes(app)).get(0);
        assertEquals(108, saved.type);
        DeviceDetailActivity d = DeviceDetailSocketFragmentTest.open(saved);
        idle(500);
        heardOther();
        d.findViewById(R.id.tvPower_cus).performClick();
        idle(300);
        assertEquals(heard, master.getIrCode());
    }

    // Job 19, custom AC: two slots learned on a new AC are both saved.
    @Test
    public void newCusAcSavesEverySlotLearned() throws Exception {
        AddDeviceActivity a = LibraryRemoterTest.remotesScreen();
        a.findViewById(R.id.btnCustom).performClick();
        ((ListView) dialog().findViewById(R.id.lv_house_number)).performItemClick(null, 0, 0); // 空调
        idle(500);
        Fragment ac = top(a);
        ac.getView().findViewById(R.id.cusModel01_cus).performClick();
        idle(1800);
        String first = master.getIrCode();
        heardOther();
        ac.getView().findViewById(R.id.cusModel02_cus).performClick();
        idle(1800);
        ac.getView().findViewById(R.id.title_right).performClick(); // 保存
        idle(100);
        JSONObject saved = new JSONObject(((CusRemoteModel) CusRemoteDao.getActiveRemotes(app).get(0)).DeviceContent);
        assertEquals(first, saved.getString("Custum1"));
        assertEquals(master.getIrCode(), saved.getString("Custum2"));
    }

    // A new remote with no learned key is not saved.
    @Test
    public void newRemoteWithNothingLearnedIsNotSaved() throws Exception {
        AddDeviceActivity a = LibraryRemoterTest.remotesScreen();
        newCusTv(a).getView().findViewById(R.id.title_right).performClick();
        idle(100);
        assertEquals(app.getString(R.string.string_noAnyKeyHadStudy), UserLoginFragmentTest.toast());
        assertFalse(a.isFinishing());
        assertEquals(0, CusRemoteDao.getActiveRemotes(app).size());
    }

    // A saved remote's unlearned key is not sent but asks for a long press, which learns it again into the stored remote.
    @Test
    public void savedRemoteRelearnsAKeyOnLongPress() throws Exception {
        CusRemoteModel remote = storeRemote("客厅电视", 1008, "");
        DeviceDetailActivity d = openRemote();
        idle(500);
        d.findViewById(R.id.tvMenu_cus).performClick();
        idle(100);
        assertEquals(app.getString(R.string.string_theKeynotData_longClickToRestudy), UserLoginFragmentTest.toast());
        d.findViewById(R.id.tvMenu_cus).performLongClick();
        idle(100);
        dialog().findViewById(R.id.dialog_enter).performClick();
        idle(1800);
        String content = CusRemoteDao.findBySlaveCode(app, remote.SlaveCode).DeviceContent;
        assertEquals(master.getIrCode(), new JSONObject(content).getString("菜单"));
    }

    // A custom AC carried over from the old version with no state stored sends a learned mode.
    @Test
    public void carriedOverCusAcWithoutStateSendsALearnedMode() throws Exception {
        storeRemote("空调", 1007, new JSONObject().put("State", "").put("Custum1", "").put("Custum2", "0A0B0C")
                .put("Custum3", "").put("Custum4", "").toString()); // as Welcome's upgrade stores it
        DeviceDetailActivity d = openRemote();
        idle(500);
        d.findViewById(R.id.view_cModel_02).performClick();
        idle(500);
        assertTrue(master.getIrCode().startsWith("0A0B0C"));
    }

    /** Something else goes through the master, so that the next code it carries is told apart. */
    void heardOther() throws Exception {
        LibraryRemoterTest.heard(master, "0102");
    }
}
