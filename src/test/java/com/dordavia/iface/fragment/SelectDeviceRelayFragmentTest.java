package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.PLUG;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.addDevice;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.open;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.tapMenuItem;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.top;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.waitFor;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.confirmDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 20: a plug's relay chosen and dropped, and the plug renamed with another icon, from its page's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectDeviceRelayFragmentTest {
    /**
     * Address of the second device, used as the plug's relay in one test and as the remote's
     * sender in another.
     */
    static final String RELAY = "0E0E0F0F";
    CloudServer cloud;
    /**
     * Gateway stub that records switch states, so a test can check that a command arrived.
     */
    MasterGatewayStub master;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        app = RuntimeEnvironment.getApplication();
        master = DeviceDetailSocketFragmentTest.startMaster(app);
    }

    @After
    public void tearDown() {
        // Detail pages are closed before the gateway stub goes away.
        DeviceDetailGateFragmentTest.closeAll();
        master.close();
        cloud.stop();
    }

    @Test
    public void relayIsChosenUsedAndRemoved() throws Exception {
        // Added before the plug, so the plug is second in the slaver list read at the end of the
        // first half.
        addDevice(app, 2, 2, RELAY, "卧室插座");
        DeviceDetailActivity a = open(addDevice(app, 2, 2, PLUG, "客厅插座"));
        // Menu entry 1 opens relay selection for a plug.
        tapMenuItem(a, 1);
        assertTrue(top(a) instanceof SelectDeviceRelayFragment);
        // The select button opens the list of devices that can act as relay.
        a.findViewById(R.id.btnSelect).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) a.findViewById(R.id.devicesupportRelayList);
        assertEquals(1, list.getCount()); // the plug itself is left out
        // Picks position 0, the only candidate; no row view is needed for the click.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The button label now names the chosen relay.
        assertEquals("已选择中继：卧室插座", ((TextView) a.findViewById(R.id.btnSelect)).getText().toString());
        a.findViewById(R.id.buttonSave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(a) instanceof DeviceDetailSocketFragment);
        // The relay is stored on both the socket record and the slaver record, and both are
        // checked.
        assertEquals(RELAY, SocketDao.findByMac(app, PLUG).ralayMac);
        assertEquals(RELAY, ((SlaverModel) SlaverDao.loadControllableSlavers(app).get(1)).ralayMac);
        // The plug is now reached through the relay, and still switched.
        Thread.sleep(600);
        // Switching after the relay is set shows that commands still reach the gateway stub.
        a.findViewById(R.id.device_switch).performClick();
        assertTrue(waitFor(() -> master.isOn(PLUG, 0)));

        // The page shows the relay chosen; a long press drops it.
        tapMenuItem(a, 1);
        // Reopening the selection page shows the relay already chosen.
        assertEquals("卧室插座", ((TextView) a.findViewById(R.id.slave_name)).getText().toString());
        ((SelectDeviceRelayFragment) top(a)).stubView.performLongClick();
        // The long press asks for confirmation before the relay is dropped.
        confirmDialog();
        assertTrue(top(a) instanceof DeviceDetailSocketFragment);
        // Dropping stores an empty string, not null.
        assertEquals("", SocketDao.findByMac(app, PLUG).ralayMac);
    }

    @Test
    public void plugIsRenamedWithAnotherIcon() throws Exception {
        DeviceDetailActivity a = open(addDevice(app, 2, 2, PLUG, "客厅插座"));
        // Menu entry 0 opens the edit page, which starts with the current name.
        tapMenuItem(a, 0);
        assertTrue(top(a) instanceof EditDevicePlugAndSwitchFragment);
        EditText name = (EditText) a.findViewById(R.id.et_slave_name);
        assertEquals("客厅插座", name.getText().toString());
        // Choosing an icon replaces the typed name with that icon's name.
        a.findViewById(R.id.type3).performClick();
        assertEquals("台灯", name.getText().toString()); // the icon's name is offered
        name.setText("书房台灯");
        a.findViewById(R.id.slave_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(a) instanceof DeviceDetailSocketFragment);
        // The detail page's header picks up the new name.
        assertEquals("书房台灯", ((TextView) top(a).getView().findViewById(R.id.left_txt)).getText().toString());
        SocketModel saved = SocketDao.findByMac(app, PLUG);
        assertEquals("书房台灯", saved.name);
        // The stored type is 3, matching the type3 icon tapped.
        assertEquals(3, saved.type);
        // Index 0 is the plug, the only device added in this test.
        assertEquals("书房台灯", ((SlaverModel) SlaverDao.loadAllSlavers(app).get(0)).name);
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        DeviceDetailActivity a = open(addDevice(app, 2, 2, PLUG, "客厅插座"));
        tapMenuItem(a, 0);
        ((EditText) a.findViewById(R.id.et_slave_name)).setText("  ");
        a.findViewById(R.id.slave_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("设备名称不能为空", toast());
        // On refusal the edit page stays on top and the stored name is unchanged.
        assertTrue(top(a) instanceof EditDevicePlugAndSwitchFragment);
        assertEquals("客厅插座", SocketDao.findByMac(app, PLUG).name);
    }

    // An AC remote takes a wall switch as its infrared sender; the choice is kept with the remote.
    @Test
    public void remoteTakesASwitchAsInfraredSender() throws Exception {
        // The database is copied before the remote is added, which the plug tests do not do.
        AppUtils.copyDatabase(app);
        SlaverModel ac = DeviceDetailRemoterTempViewFragmentTest.addAc(app);
        // A wall switch with the RELAY address becomes the only sender on offer.
        addDevice(app, 1, 1, RELAY, "客厅开关");
        DeviceDetailActivity a = open(ac);
        assertTrue(UserLoginFragmentTest.waitForReply()); // the model's key file comes from the cloud
        // For the remote, the selection sits at menu entry 2, not 1.
        tapMenuItem(a, 2);
        assertTrue(top(a) instanceof SelectDeviceRelayFragment);
        assertTrue(a.findViewById(R.id.btniFace).isSelected()); // sent by the master itself until one is chosen
        a.findViewById(R.id.btnSelect).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) a.findViewById(R.id.devicesupportRelayList);
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // For a remote the label names the chosen sender rather than a relay.
        assertEquals("已选择发射端：客厅开关", ((TextView) a.findViewById(R.id.btnSelect)).getText().toString());
        a.findViewById(R.id.buttonSave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(a) instanceof DeviceDetailACRemoterFragment);
        // The sender is stored on the remote's own record, found by the AC id.
        assertEquals(RELAY, RemoterDao.queryRemoterById(app, DeviceDetailRemoterTempViewFragmentTest.AC).ralayMac);
    }
}
