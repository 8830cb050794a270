/*
 * Tests gate controllers against the controller stub that the gate page test starts. Adding goes
 * through AddDeviceActivity: the typed number is checked, the controller is found on the network,
 * and an edit page then refuses bad addresses and wrong passwords before storing it. The password
 * change goes over the connection to the controller: a matching change is saved in the prefs and
 * the gate then opens with the new password, while a wrong old password leaves nothing saved.
 * Other tests cover deleting a controller and reaching the controller list from a long press on
 * the home list.
 */
package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.DeviceDetailGateFragmentTest.SN;
import static com.dordavia.iface.fragment.DeviceDetailGateFragmentTest.menu;
import static com.dordavia.iface.fragment.DeviceDetailGateFragmentTest.openGates;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.DeviceDetailGateFragmentTest.top;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.database.GateDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.AddDeviceActivity;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.GateControllerStub;
import com.dordavia.util.DevicePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 22: adding a gate controller (found by UDP broadcast), editing it, changing its password over TCP, deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditDeviceGateFragmentTest {
    CloudServer cloud;
    GateControllerStub gate;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        // Every test runs with the controller stub listening; tearDown closes it after the app's
        // pages are closed.
        gate = DeviceDetailGateFragmentTest.startGate();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        DeviceDetailGateFragmentTest.closeAll();
        gate.close();
        cloud.stop();
    }

    /**
     * setText stands in for typing and fires no key events.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    AddDeviceActivity addGate(String sn, String pwd) throws InterruptedException {
        // The add page is opened with a type extra of 32, which this test takes as the one that
        // leads to the gate form.
        AddDeviceActivity a = DeviceDetailGateFragmentTest.open(Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("type", 32)));
        type(a.getWindow().getDecorView(), R.id.gateSN, sn);
        type(a.getWindow().getDecorView(), R.id.gatePWD, pwd);
        a.findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void addsAGateFoundOnTheNetwork() throws Exception {
        // The number is typed in lower case, yet the edit page opens and the rows below are found
        // under SN, so case does not block it.
        AddDeviceActivity a = addGate(SN.toLowerCase(), "");
        View edit = top(a).getView();
        // the controller answers the broadcast with its port; the address is where it answered from
        assertTrue(waitFor(() -> text(edit, R.id.et_gate_port).equals("" + gate.getPort())));
        assertEquals("127.0.0.1", text(edit, R.id.et_gate_ip));
        type(edit, R.id.et_gate_name, "正门");
        // "gate 1" contains a space and is refused before any connection is made.
        type(edit, R.id.et_gate_ip, "gate 1");
        edit.findViewById(R.id.gate_submit).performClick();
        assertEquals(app.getString(R.string.string_addrformError), toast()); // neither an address nor a host name
        type(edit, R.id.et_gate_ip, "127.0.0.1");
        type(edit, R.id.et_gate_PWD, "1234");
        // Waits so this second submit is not dropped as a repeat tap.
        Thread.sleep(600);
        edit.findViewById(R.id.gate_submit).performClick();
        assertEquals("密码不正确！", toast()); // not the controller's password
        // FFFFFFFF is the password the stub starts with, as the password tests also assume.
        type(edit, R.id.et_gate_PWD, "FFFFFFFF");
        Thread.sleep(600);
        edit.findViewById(R.id.gate_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        // One controller is stored as two rows for SN, numbered 1 and 2. The name typed goes to
        // gate 1, and the found port reaches gate 2 as well.
        assertEquals(2, GateDao.loadBySn(app, SN).size());
        assertEquals("正门", GateDao.findBySnAndNum(app, SN, 1).name);
        assertEquals(gate.getPort(), GateDao.findBySnAndNum(app, SN, 2).port);
        SlaverModel row = (SlaverModel) SlaverDao.loadAllSlavers(app).get(0);
        assertEquals(300, row.type);
        // The device row is stored under SN in the form the shared constant gives.
        assertEquals(SN, row.sn);
    }

    @Test
    public void addRefusesAMissingOrInvalidNumberAShortPasswordAndADuplicate() throws Exception {
        // Each call opens a new add page, and the toast it shows is read before the next call.
        addGate("", "");
        assertEquals(app.getString(R.string.string_inputthegatenumber), toast());
        addGate("AB12", "");
        assertEquals(app.getString(R.string.string_gatenumberinvalid), toast());
        // Seven characters is one short of the eight that the password needs.
        AddDeviceActivity a = addGate(SN, "1234567");
        assertEquals(app.getString(R.string.string_input8numberpsw), toast());
        assertTrue(top(a) instanceof AddDeviceGateFragment);
        // After the gate page has stored this controller, adding the same number again is refused
        // as a duplicate.
        openGates(app, gate.getPort());
        addGate(SN, "");
        assertEquals(app.getString(R.string.string_gatehadAdd), toast());
    }

    /** From the gate screen: menu Edit, the controller's row, then its "more" menu. */
    static View openPasswordPage(DeviceDetailActivity a) throws InterruptedException {
        menu(a, 0);
        ListView list = (ListView) top(a).getView().findViewById(R.id.gateControlList);
        // The adapter's row view is passed so that the click handler gets the same view a real tap
        // would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(top(a) instanceof EditDeviceGateFragment);
        // The second menu is the controller page's own "more" menu, whose first item opens the
        // password page.
        menu(a, 0);
        return top(a).getView();
    }

    static void changePassword(View pwd, String old, String new1, String new2) {
        type(pwd, R.id.ed_oldPsw, old);
        type(pwd, R.id.ed_newPsw, new1);
        type(pwd, R.id.ed_newPswAgain, new2);
        pwd.findViewById(R.id.Btn_submit).performClick();
        ShadowLooper.idleMainLooper(); // the page's "disconnect the gates" broadcast arrives before the user confirms
    }

    @Test
    public void changesTheControllerPasswordThenOpensWithTheNewOne() throws Exception {
        DeviceDetailActivity a = openGates(app, gate.getPort());
        assertTrue(waitFor(() -> "127.0.0.1 连接成功".equals(toast())));
        View pwd = openPasswordPage(a);
        // FFFFFFFF is the stub's current password, so the change is accepted once the dialog is
        // confirmed.
        changePassword(pwd, "FFFFFFFF", "12345678", "12345678");
        UserLoginFragmentTest.confirmDialog();
        assertTrue(waitFor(() -> "您的门禁独立密码修改成功".equals(text(pwd, R.id.tv_result))));
        // The new password is kept in the default prefs under the controller's number.
        assertEquals("12345678", DevicePrefs.getDefaultPrefString(app, SN));
        pwd.findViewById(R.id.btn_back).performClick(); // back to the gates, which connect again
        // Two back presses after btn_back are needed to get back to the gate page, which then
        // reconnects.
        a.onBackPressed();
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(top(a) instanceof DeviceDetailGateFragment);
        assertTrue(waitFor(() -> "127.0.0.1 连接成功".equals(toast())));
        // The gate opens with the stored new password, which shows the change took effect on both
        // sides.
        a.findViewById(R.id.gateImg1).performClick();
        assertTrue(waitFor(() -> gate.isOpen(1)));
    }

    @Test
    public void aPasswordChangeNeedsMatchingNewPasswordsAndTheRightOldOne() throws Exception {
        DeviceDetailActivity a = openGates(app, gate.getPort());
        assertTrue(waitFor(() -> "127.0.0.1 连接成功".equals(toast())));
        View pwd = openPasswordPage(a);
        // New passwords that do not match are refused on the spot, before any dialog or
        // connection.
        changePassword(pwd, "FFFFFFFF", "12345678", "12345679");
        assertEquals(app.getString(R.string.string_newpswNotTheSame), toast());
        changePassword(pwd, "87654321", "12345678", "12345678");
        UserLoginFragmentTest.confirmDialog();
        assertTrue(waitFor(() -> app.getString(R.string.string_oldpswError).equals(toast())));
        // After the refused change, no password is saved under SN.
        assertEquals("", DevicePrefs.getDefaultPrefString(app, SN));
        assertFalse(text(pwd, R.id.tv_result).contains("成功"));
    }

    @Test
    public void deletesAController() throws Exception {
        DeviceDetailActivity a = openGates(app, gate.getPort());
        menu(a, 0);
        ListView list = (ListView) top(a).getView().findViewById(R.id.gateControlList);
        ((EditDeviceGateControlFragment) top(a)).onItemLongClick(list, null, 0, 0); // a long press on the row
        UserLoginFragmentTest.confirmDialog();
        // Confirming removes both gate rows and the device row.
        assertEquals(0, GateDao.countAll(app).intValue());
        assertEquals(0, SlaverDao.loadAllSlavers(app).size());
    }

    @Test
    public void aLongPressOnTheHomeListOpensTheControllers() throws Exception {
        GateModel door = new GateModel();
        door.sn = SN;
        door.num = 1;
        door.name = "前门";
        // Only a gate row is stored here, without a controller connection or a device row.
        GateDao.saveAll(app, java.util.Arrays.asList(door));
        MainActivity home = DeviceDetailGateFragmentTest.open(Robolectric.buildActivity(MainActivity.class));
        MainDeviceFragment devices = (MainDeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.slave_list);
        // The long press targets child 0 of group 1 and is passed straight to the fragment's
        // handler.
        devices.onItemLongClick(list, list.getExpandableListAdapter().getChildView(1, 0, false, null, list), 0, 0);
        UserLoginFragmentTest.confirmDialog(); // "delete it in the gate controls"
        assertTrue(top(home) instanceof EditDeviceGateControlFragment);
        // The one stored gate shows up as one controller in the list.
        assertEquals(1, ((ListView) top(home).getView().findViewById(R.id.gateControlList)).getAdapter().getCount());
    }
}
