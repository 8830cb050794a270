package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.waitFor;
import static com.dordavia.iface.fragment.DeviceDetailSocketTimeViewFragmentTest.PLUG;
import static com.dordavia.iface.fragment.DeviceDetailSocketTimeViewFragmentTest.cloudTasks;
import static com.dordavia.iface.fragment.DeviceDetailSocketTimeViewFragmentTest.openTasks;
import static com.dordavia.iface.fragment.DeviceDetailSocketTimeViewFragmentTest.signIn;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.tapTitleRight;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.top;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.confirmDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.common.QRCodeDecodeFragmentTest;
import com.dordavia.database.SocketTempDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.SocketTempModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.view.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 15: temperature tasks of a plug, added, edited and deleted, kept locally and on the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDetailSocketTempViewFragmentTest {
    CloudServer cloud;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        app = RuntimeEnvironment.getApplication();
        QRCodeDecodeFragmentTest.saveMaster(app);
    }

    @After
    public void tearDown() {
        DeviceDetailGateFragmentTest.closeAll();
        cloud.stop();
    }

    /**
     * Taps a temperature field, then sets the wheel in the dialog that tap opened and confirms it.
     * The wheel's item index is the temperature plus 20, so 28 degrees selects item 48.
     * ShadowDialog.getLatestDialog must be the dialog just opened, so another dialog must not
     * appear in between.
     */
    static void pickTemperature(DeviceDetailActivity a, int button, int degrees) {
        a.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.temperature)).setCurrentItem(degrees + 20);
        d.findViewById(R.id.dialog_enter).performClick();
    }

    @Test
    public void temperatureTaskIsAddedEditedAndDeleted() throws Exception {
        String token = signIn(cloud);
        DeviceDetailActivity a = openTasks(app, R.id.task_smart);
        assertTrue(top(a) instanceof DeviceDetailSocketTempViewFragment);
        assertTrue(UserLoginFragmentTest.waitForReply()); // the list's own query, behind its modal loading dialog
        // Signed in, the title button opens the add page rather than the login toast that the
        // second test gets.
        tapTitleRight(a);
        pickTemperature(a, R.id.tempareture_open, 28);
        // The on and off temperatures are set to different values, 28 and 24, as the second test
        // shows equal ones are refused.
        pickTemperature(a, R.id.tempareture_close, 24);
        assertEquals("28℃", ((TextView) a.findViewById(R.id.tempareture_open)).getText().toString());
        a.findViewById(R.id.save_temp).performClick();
        assertTrue(waitFor(() -> top(a) instanceof DeviceDetailSocketTempViewFragment));
        // Type 2 selects temperature tasks on the cloud, where the timer tests use 1. Index 0 is
        // the only task so far.
        JSONObject task = cloudTasks(cloud, token, 2).getJSONObject(0);
        assertEquals("28", task.getString("OpenTempe"));
        assertEquals("24", task.getString("CloseTempe"));
        assertEquals("A1", task.getString("CommandOpen"));
        SocketTempModel saved = (SocketTempModel) SocketTempDao.listByMac(app, PLUG).get(0);
        // The local row must hold the ID that the cloud assigned, which ties the two copies of the
        // task together.
        assertEquals(task.getInt("ID"), saved.ID);
        tapTitleRight(a); // a second task, enabled too
        pickTemperature(a, R.id.tempareture_open, 27);
        pickTemperature(a, R.id.tempareture_close, 23);
        a.findViewById(R.id.save_temp).performClick();

        ListView list = (ListView) a.findViewById(R.id.tempListView);
        // Two rows are awaited because the second save also goes through the cloud before the list
        // shows it.
        assertTrue(waitFor(() -> list.getCount() == 2));
        Thread.sleep(350);
        // A plain tap on row 0 opens the edit page for the first task, unlike the long press
        // further down.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(top(a) instanceof DeviceDetailSocketTempEditFragment);
        pickTemperature(a, R.id.tempareture_open, 30);
        // btnEnable toggles the edited task, here from on to off, which the cloud then reports as
        // State 0.
        a.findViewById(R.id.btnEnable).performClick();
        a.findViewById(R.id.save_temp).performClick();
        assertTrue(waitFor(() -> top(a) instanceof DeviceDetailSocketTempViewFragment));
        task = cloudTasks(cloud, token, 2).getJSONObject(0);
        assertEquals("30", task.getString("OpenTempe"));
        assertEquals(0, task.getInt("State"));
        saved = (SocketTempModel) SocketTempDao.listByMac(app, PLUG).get(0);
        assertEquals("30", saved.onTemp);
        // Only the second task is enabled now, and the plug page says a task is on.
        assertEquals("智能任务：已开启", ((TextView) a.findViewById(R.id.smarttask_tip)).getText().toString());

        // The long press goes straight to the list's listener with no row view. Confirming the
        // dialog deletes the first task, which leaves one row locally and one on the cloud.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirmDialog();
        assertTrue(waitFor(() -> SocketTempDao.countByMac(app, PLUG) == 1));
        assertEquals(1, cloudTasks(cloud, token, 2).length());
    }

    // Signed out, adding a temperature task asks to sign in; signed in, equal on and off temperatures are refused.
    @Test
    public void loginAndDistinctTemperaturesAreRequired() throws Exception {
        // Without signIn, no token is stored, so adding a task is refused with a toast and the
        // list page stays on top.
        DeviceDetailActivity a = openTasks(app, R.id.task_smart);
        tapTitleRight(a);
        assertEquals("使用智能任务需要先登录", toast());
        assertTrue(top(a) instanceof DeviceDetailSocketTempViewFragment);
        signIn(cloud);
        tapTitleRight(a);
        pickTemperature(a, R.id.tempareture_close, 26);
        // Close is picked first, so it is the open pick of the same 26 that is refused; the open
        // field keeps its unset placeholder.
        pickTemperature(a, R.id.tempareture_open, 26);
        assertEquals("开启温度和关闭温度不能相同", toast());
        assertEquals("- -℃", ((TextView) a.findViewById(R.id.tempareture_open)).getText().toString());
    }
}
