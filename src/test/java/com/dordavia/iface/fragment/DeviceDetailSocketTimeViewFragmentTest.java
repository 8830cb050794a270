/*
 * Runs a plug's timers end to end and also holds the helpers that the temperature and switch tests
 * import: signIn, cloudTasks, openTasks, pickTime and check. The main test adds a timer through
 * the edit page, checks it on the cloud and in SocketTimerDao, edits and disables it, reads the
 * summary on the plug page, then deletes it with a long press. Other tests seed timers by posting
 * FaceTimingTaskCU straight to the cloud and let the list's query copy them into the local table.
 * They cover the summary for a timer due tomorrow, the login requirement, equal on and off times,
 * and the eight-task limit.
 */
package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.addDevice;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.open;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.tapTitleRight;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.top;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.waitFor;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.confirmDialog;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.common.QRCodeDecodeFragmentTest;
import com.dordavia.database.SocketTimerDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.model.SocketTimerModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;
import com.dordavia.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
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

/** Job 14: timers of a plug, added, edited, disabled and deleted, kept locally and on the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDetailSocketTimeViewFragmentTest {
    /**
     * PLUG is the same code the plug page test uses, so addDevice and the cloud queries agree on
     * the device.
     */
    static final String PLUG = "0A0B0C0D", MOBILE = "13800138000";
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

    /** Registers on the cloud and signs in from the home screen's drawer header; returns the token. */
    static String signIn(CloudServer cloud) throws Exception {
        UserLoginFragmentTest.register(cloud, MOBILE, "secret1");
        MainActivity home = UserLoginFragmentTest.loginFromHome(MOBILE, "secret1");
        // Login completes asynchronously, so the token is read only after AppUtils reports a
        // session.
        assertTrue(waitFor(() -> AppUtils.isLoggedIn(home)));
        return AppUtils.getToken(home);
    }

    static JSONArray cloudTasks(CloudServer cloud, String token, int type) throws Exception {
        // Type 1 selects timers and 2 temperature tasks. The query is fixed to PLUG, so the switch
        // test builds its own query for its switch's code.
        return post(cloud, "SelectTask", new JSONObject().put("token", token).put("Type", type).put("SlaveCode", PLUG)).getJSONArray("data");
    }

    /** Opens the plug's page and taps a task button (timer or temperature). */
    static DeviceDetailActivity openTasks(Context app, int button) throws Exception {
        // Base type and type 2 give a plug, as in the plug page test. The tap on the task button
        // then replaces the page's top fragment.
        DeviceDetailActivity a = open(addDevice(app, 2, 2, PLUG, "客厅插座"));
        a.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Unlike the temperature wheel, the hour and minute wheels take the value itself as the item
     * index: hour 7 is item 7.
     */
    static void pickTime(DeviceDetailActivity a, int button, int hour, int minute) {
        a.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) d.findViewById(R.id.minute)).setCurrentItem(minute);
        d.findViewById(R.id.dialog_enter).performClick();
    }

    /**
     * setChecked fixes the box's state whatever it was before, where performClick would toggle it.
     */
    static void check(DeviceDetailActivity a, int id, boolean on) {
        ((CheckBox) a.findViewById(id)).setChecked(on);
    }

    @Test
    public void timerIsAddedEditedDisabledAndDeleted() throws Exception {
        String token = signIn(cloud);
        DeviceDetailActivity a = openTasks(app, R.id.task_fortime);
        assertTrue(top(a) instanceof DeviceDetailSocketTimeViewFragment);
        assertTrue(UserLoginFragmentTest.waitForReply()); // the list's own query, behind its modal loading dialog
        tapTitleRight(a);
        assertTrue(top(a) instanceof DeviceDetailSocketTimeEditFragment);
        // Only the on time is set; the off time stays unchecked until the edit below.
        check(a, R.id.time_on, true);
        pickTime(a, R.id.time_on_time, 7, 30);
        check(a, R.id.week_1, true);
        check(a, R.id.week_5, true);
        a.findViewById(R.id.save_time).performClick();
        assertTrue(waitFor(() -> top(a) instanceof DeviceDetailSocketTimeViewFragment));
        JSONArray tasks = cloudTasks(cloud, token, 1);
        assertEquals(1, tasks.length());
        assertEquals("07:30", tasks.getJSONObject(0).getString("OpenTime"));
        // 0x22 is binary 100010, so bits 1 and 5 are set, one for each ticked week box.
        assertEquals(0x22, tasks.getJSONObject(0).getInt("WeekDays"));
        // CommandData is the master's MAC, then the plug code, then a twelve-character suffix that
        // is all zeros for this single-channel plug.
        assertEquals("ACCF23000001" + PLUG + "000000000000", tasks.getJSONObject(0).getString("CommandData"));
        SocketTimerModel saved = (SocketTimerModel) SocketTimerDao.listByMac(app, PLUG).get(0);
        // Locally the time is kept as hour times 100 plus minute: 7 × 100 + 30 = 730.
        assertEquals(730, saved.onTime);
        assertTrue(saved.isEnable);

        // Edit: the off time added, the timer disabled.
        ListView list = (ListView) a.findViewById(R.id.timeListView);
        assertTrue(waitFor(() -> list.getCount() == 1));
        // A plain tap on the only row reopens the edit page filled with the saved timer.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        check(a, R.id.time_off, true);
        pickTime(a, R.id.time_off_time, 22, 0);
        // btnParentEnable turns the whole timer off, which the cloud then reports as State 0.
        a.findViewById(R.id.btnParentEnable).performClick();
        a.findViewById(R.id.save_time).performClick();
        assertTrue(waitFor(() -> top(a) instanceof DeviceDetailSocketTimeViewFragment));
        JSONObject edited = cloudTasks(cloud, token, 1).getJSONObject(0);
        assertEquals("22:00", edited.getString("CloseTime"));
        assertEquals(0, edited.getInt("State"));
        // The local copy is updated after the save, so the test waits instead of checking once.
        assertTrue(waitFor(() -> !((SocketTimerModel) SocketTimerDao.listByMac(app, PLUG).get(0)).isEnable));

        // Back on the plug's page, the timers are summed up (none pending: it is disabled); then deleted by a long press.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        // A disabled timer counts as nothing pending, so the page shows the no-timer text rather
        // than a next run time.
        assertEquals("没有定时任务", ((TextView) a.findViewById(R.id.timertask_tip)).getText().toString());
        a.findViewById(R.id.task_fortime).performClick();
        ShadowLooper.idleMainLooper();
        // The list is looked up again from the current top fragment, because the page was left and
        // then reopened.
        ListView again = (ListView) top(a).getView().findViewById(R.id.timeListView);
        assertTrue(UserLoginFragmentTest.waitForReply());
        assertTrue(waitFor(() -> again.getCount() == 1));
        // The long press goes straight to the listener with no view. Confirming deletes the timer
        // from both the local table and the cloud.
        again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
        confirmDialog();
        assertTrue(waitFor(() -> SocketTimerDao.countByMac(app, PLUG) == 0));
        assertEquals(0, cloudTasks(cloud, token, 1).length());
    }

    // A timer on tomorrow only (none left today): the plug's page gives tomorrow's date.
    @Test
    public void timerOnTomorrowOnlyIsSummedUpWithTomorrowsDate() throws Exception {
        String token = signIn(cloud);
        // Tomorrow is taken from the device clock, so the test works on any day, including across
        // a month end.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. If tomorrow is Monday, the
        // mask is 1 << (2 - 1) = 2.
        post(cloud, "FaceTimingTaskCU", new JSONObject().put("token", token).put("ID", 0).put("TaskType", 1).put("State", 1)
                .put("WeekDays", 1 << (tomorrow.get(Calendar.DAY_OF_WEEK) - 1)).put("ControlID", "ACCF23000001").put("SlaveCode", PLUG)
                .put("OpenTime", "08:00").put("CloseTime", "").put("CommandOpen", "A1").put("CommandClose", "").put("CommandData", "").put("dataMark", 1));
        DeviceDetailActivity a = openTasks(app, R.id.task_fortime);
        // The task was posted straight to the cloud, so the test waits until the list's query has
        // copied it into the local table.
        assertTrue(waitFor(() -> SocketTimerDao.countByMac(app, PLUG) == 1));
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Locale.US keeps the formatted date's digits and separators fixed whatever the device's
        // locale is.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        assertEquals("设备将在" + date + " 08:00开启", ((TextView) a.findViewById(R.id.timertask_tip)).getText().toString());
    }

    // Signed out: adding a timer asks to sign in first, and a long press on a timer offers the login page.
    @Test
    public void timersNeedALogin() throws Exception {
        DeviceDetailActivity a = openTasks(app, R.id.task_fortime);
        // Signed out, tapping the title button only shows a toast, and the timer list stays on
        // top.
        tapTitleRight(a);
        assertEquals("使用定时任务需要先登录", toast());
        assertTrue(top(a) instanceof DeviceDetailSocketTimeViewFragment);
        ListView list = (ListView) a.findViewById(R.id.timeListView);
        // Even with no timers stored, the long press on row 0 is sent to the listener. Its dialog,
        // once confirmed, leads to the login page.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirmDialog();
        assertTrue(top(a) instanceof UserLoginFragment);
    }

    // Equal on and off times are refused; so is a ninth task on one plug (the cloud's list counts).
    @Test
    public void equalTimesAndTheNinthTaskAreRefused() throws Exception {
        String token = signIn(cloud);
        // Eight timers for the same plug, with on times 00:00 to 07:00, fill it up to the limit
        // before the page opens.
        for (int i = 0; i < 8; i++)
            post(cloud, "FaceTimingTaskCU", new JSONObject().put("token", token).put("ID", 0).put("TaskType", 1).put("State", 1)
                    .put("WeekDays", 1).put("ControlID", "ACCF23000001").put("SlaveCode", PLUG).put("OpenTime", "0" + i + ":00")
                    .put("CloseTime", "").put("CommandOpen", "A1").put("CommandClose", "").put("CommandData", "").put("dataMark", 1));
        DeviceDetailActivity a = openTasks(app, R.id.task_fortime);
        // The limit is checked against these eight, so the test waits until all of them are in the
        // local table.
        assertTrue(waitFor(() -> SocketTimerDao.countByMac(app, PLUG) == 8));
        tapTitleRight(a);
        check(a, R.id.time_on, true);
        check(a, R.id.time_off, true);
        pickTime(a, R.id.time_on_time, 8, 0);
        // Equal on and off times, both 08:00, are refused before any limit check, with their own
        // toast.
        pickTime(a, R.id.time_off_time, 8, 0);
        a.findViewById(R.id.save_time).performClick();
        assertEquals("开启时间和关闭时间不能相同", toast());
        pickTime(a, R.id.time_off_time, 9, 0);
        a.findViewById(R.id.save_time).performClick();
        // With distinct times the save is refused only because eight tasks already exist; the edit
        // page stays open and the cloud still holds eight.
        assertEquals("客厅插座的任务已达到8个上限", toast());
        assertTrue(top(a) instanceof DeviceDetailSocketTimeEditFragment);
        assertEquals(8, cloudTasks(cloud, token, 1).length());
    }
}
