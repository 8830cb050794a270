package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.database.IrCodeDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.AddDeviceActivity;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model._BrandsModel;
import com.dordavia.iface.model._ModelsModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 17: library remotes added by brand and model, keys from the cloud's library sent through the master. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryRemoterTest {
    static final String MAC = "ACCF23000001";
    CloudServer cloud;
    MasterGatewayStub master;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        app = RuntimeEnvironment.getApplication();
        master = startMaster(app);
    }

    /** The master stand-in on the LAN (loopback, a free port), stored with its address as provisioning and discovery store it; the IR code library copied as Welcome does. */
    static MasterGatewayStub startMaster(Context app) throws Exception {
        AppUtils.copyDatabase(app);
        return DeviceDetailSocketFragmentTest.startMaster(app);
    }

    @After
    public void tearDown() {
        DeviceDetailGateFragmentTest.closeAll();
        master.close();
        cloud.stop();
    }

    public static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    static Fragment top(AddDeviceActivity a) {
        List<Fragment> list = a.getSupportFragmentManager().getFragments();
        return list.get(list.size() - 1);
    }

    /** The add screen's page of remotes. */
    static AddDeviceActivity remotesScreen() {
        return Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("type", 31)).setup().get();
    }

    /** The brand list of the remote type at this position of the add screen's grid. */
    AddDeviceRemoterListFragment brandsOf(int position) throws Exception {
        AddDeviceActivity a = remotesScreen();
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(300);
        return (AddDeviceRemoterListFragment) top(a);
    }

    @Test
    public void tvAddedByBrandSendsLibraryKeys() throws Exception {
        AddDeviceRemoterListFragment list = brandsOf(0); // 电视机
        AddDeviceActivity a = (AddDeviceActivity) list.getActivity();
        ((ExpandableListView) list.getView().findViewById(R.id.expandableListView)).performItemClick(null, 6, 0); // all brands, first: 创维
        idle(1500);
        Fragment tv = top(a);
        assertEquals("创维", ((TextView) tv.getView().findViewById(R.id.remoterInfo)).getText().toString());
        // The key file came from the cloud's library and the power key went out at once: format A5,02,01,00,EE,EE,5A with key 0B,00.
        assertEquals("A50201000B005A", master.getIrCode());
        tv.getView().findViewById(R.id.tvNext).performClick();
        idle(1500);
        assertEquals("A50202000C005A", master.getIrCode()); // the brand's second model, format 2
        // The model search: the chosen model is loaded (its key file already here) and tested at once.
        tv.getView().findViewById(R.id.title_right).performClick();
        idle(200);
        Fragment search = top(a);
        ((EditText) search.getView().findViewById(R.id.etSearch)).setText("sk-1");
        ListView found = (ListView) search.getView().findViewById(R.id.SearchRemoterList);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        idle(300);
        assertEquals("A50201000B005A", master.getIrCode());
        tv.getView().findViewById(R.id.tvBtnVolumeUp).performClick();
        idle(300);
        assertEquals("A50201000B215A", master.getIrCode()); // key 34
        tv.getView().findViewById(R.id.btnSave).performClick();
        idle(100);
        assertTrue(a.isFinishing());
        SlaverModel saved = (SlaverModel) SlaverDao.loadAllSlavers(app).get(0);
        assertEquals(101, saved.type);
        // Restored: the saved remote opens from the device list and sends with the stored code.
        DeviceDetailActivity d = DeviceDetailSocketFragmentTest.open(saved);
        idle(300);
        d.findViewById(R.id.tvPower).performClick();
        idle(300);
        assertEquals("A50201000B005A", master.getIrCode());
    }

    /** As if a remote's key were pressed at the master: an IR code sent through it (A9), which its receiver then reports. */
    static void heard(MasterGatewayStub master, String dump) throws Exception {
        byte[] f = ByteUtils.appendChecksum(ByteUtils.hexToBytes("A9" + MAC + "0000000000" + dump + "0000"));
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(f, f.length, InetAddress.getLoopbackAddress(), master.getPort()));
        }
        Thread.sleep(200);
    }

    // Job 17, AC smart match: A5, the master waits (D5) and reports what it heard (E5), which matches format 3: 美的 MI-1.
    @Test
    public void acSmartMatchOpensTheMatchedModel() throws Exception {
        heard(master, IrCodeDao.queryFormat(app, "3", 1).matchs.replace(",", ""));
        AddDeviceRemoterListFragment list = brandsOf(1); // 空调
        list.getView().findViewById(R.id.btnSmartMatch).performClick();
        idle(1800);
        Fragment ac = top((AddDeviceActivity) list.getActivity());
        assertTrue(ac instanceof DeviceDetailACRemoterFragment);
        _ModelsModel model = (_ModelsModel) ac.getArguments().getSerializable("_ModelsModel");
        assertEquals("1003", model.m_code);
        assertEquals("美的", ((_BrandsModel) ac.getArguments().getSerializable("BrandsModel")).brandname);
        idle(1500);
        assertEquals("A501030003005A", master.getIrCode()); // its key file came from the cloud and a key went out: format 3 with key 03,00
        ac.getView().findViewById(R.id.btnSave).performClick();
        idle(300);
        assertEquals(102, ((SlaverModel) SlaverDao.loadAllSlavers(app).get(0)).type);
    }

    // A code that matches no format leaves the brand list with a toast.
    @Test
    public void acSmartMatchWithAnUnknownCodeSaysSo() throws Exception {
        heard(master, "0102030405060708");
        AddDeviceRemoterListFragment list = brandsOf(1); // 空调
        list.getView().findViewById(R.id.btnSmartMatch).performClick();
        idle(1800);
        assertTrue(top((AddDeviceActivity) list.getActivity()) == list);
        assertEquals("无法识别该空调", toast());
    }

    // The brand search: a typed name finds the brand, whose remote opens and sends its first key (a fan here).
    @Test
    public void searchFindsTheBrandAndOpensItsRemote() throws Exception {
        AddDeviceRemoterListFragment list = brandsOf(3); // 风扇
        list.getView().findViewById(R.id.title_right).performClick();
        idle(200);
        Fragment search = top((AddDeviceActivity) list.getActivity());
        ((EditText) search.getView().findViewById(R.id.etSearch)).setText("艾美");
        idle(100);
        ListView found = (ListView) search.getView().findViewById(R.id.SearchRemoterList);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        idle(1500);
        assertTrue(top((AddDeviceActivity) list.getActivity()) instanceof DeviceDetailFANRemoterFragment);
        assertEquals("A50501001D005A", master.getIrCode()); // 艾美特 AI-1: format A5,05,01,00,EE,EE,5A, power key 1D,00
    }

    // The DVD's volume-down key goes out through the master: 步步高 BB-1, format A5,04,01,00,EE,EE,5A, key 6 is 19,05.
    @Test
    public void dvdVolumeDownSendsItsKey() throws Exception {
        AddDeviceRemoterListFragment list = brandsOf(4); // DVD_VCD
        ((ExpandableListView) list.getView().findViewById(R.id.expandableListView)).performItemClick(null, 2, 0); // no hot brands: all brands, first
        idle(1500);
        assertEquals("A504010019005A", master.getIrCode());
        top((AddDeviceActivity) list.getActivity()).getView().findViewById(R.id.iv_dvd_vol).performClick();
        idle(300);
        assertEquals("A504010019055A", master.getIrCode());
    }

    // A key press stores the AC's state, which its page shows again when the remote is reopened.
    @Test
    public void acStateIsShownAgainOnReopen() throws Exception {
        SlaverModel ac = DeviceDetailRemoterTempViewFragmentTest.addAc(app); // 25℃
        DeviceDetailActivity a = DeviceDetailSocketFragmentTest.open(ac);
        idle(600);
        a.findViewById(R.id.cdBtnDown).performClick();
        assertEquals("24", ((TextView) a.findViewById(R.id.cdTempUI)).getText().toString());
        DeviceDetailActivity b = DeviceDetailSocketFragmentTest.open(ac);
        idle(300);
        assertEquals("24", ((TextView) b.findViewById(R.id.cdTempUI)).getText().toString());
    }

    // With no answer from the cloud the model has no key file, and the remote is not saved.
    @Test
    public void remoteWithoutKeyFileIsNotSaved() throws Exception {
        cloud.stop();
        AddDeviceRemoterListFragment list = brandsOf(0);
        ((ExpandableListView) list.getView().findViewById(R.id.expandableListView)).performItemClick(null, 1, 0);
        idle(1500);
        top((AddDeviceActivity) list.getActivity()).getView().findViewById(R.id.btnSave).performClick();
        idle(100);
        assertEquals(app.getString(R.string.string_hadnoremoterData_retry), toast());
        assertEquals(0, SlaverDao.loadAllSlavers(app).size());
    }

    // A reply from a master other than the stored one (ours answers with its own MAC) is flagged, not taken as this master's.
    @Test
    public void replyFromAnotherMasterIsFlagged() throws Exception {
        MasterModel other = new MasterModel();
        other.mac = "ACCF23000009";
        DevicePrefs.saveMasterDevice(app, other);
        AddDeviceRemoterListFragment list = brandsOf(0);
        ((ExpandableListView) list.getView().findViewById(R.id.expandableListView)).performItemClick(null, 1, 0);
        idle(1500);
        assertEquals("A502010009005A", master.getIrCode());
        assertEquals(app.getString(R.string.string_iface_mismatching), toast());
    }
}
