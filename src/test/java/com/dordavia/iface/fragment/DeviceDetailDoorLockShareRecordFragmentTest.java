package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.DeviceDetailDoorLockFragmentTest.LOCK;
import static com.dordavia.iface.fragment.DeviceDetailDoorLockFragmentTest.cloud;
import static com.dordavia.iface.fragment.DeviceDetailDoorLockFragmentTest.openLock;
import static com.dordavia.iface.fragment.DeviceDetailGateFragmentTest.menu;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.DeviceDetailGateFragmentTest.top;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.AppUtils;
import com.dordavia.view.SwitchButton;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 24: the lock's open records, its detail page, sharing it and its share records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDetailDoorLockShareRecordFragmentTest {
    CloudServer cloud;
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
        // Screens close before the master and cloud stop, so their sockets shut and send nothing
        // into the next test.
        DeviceDetailGateFragmentTest.closeAll();
        master.close();
        cloud.stop();
    }

    static String text(View root, int id) {
        // A missing id or a view that is not a TextView fails the test with an exception, not an
        // assertion.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps SMS in the share popup that is showing and returns the message the phone's SMS app gets. */
    static String shareBySms(DeviceDetailActivity a) throws InterruptedException {
        // The popup's child tagged "0" is the SMS entry; it is taken from the latest popup window,
        // so the share popup must be the last one shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("0").performClick();
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the intent, so a later share in the same test sees only
        // its own SMS.
        Intent sms = shadowOf(a).getNextStartedActivity();
        // The URI has no number, so the message is not sent to any recipient.
        assertEquals("smsto:", sms.getDataString());
        return sms.getStringExtra("sms_body");
    }

    @Test
    public void listsTheOpenRecordsAndShowsTheLockDetail() throws Exception {
        DeviceDetailGateFragmentTest.signIn(app, cloud);
        DeviceDetailActivity a = openLock(app);
        a.findViewById(R.id.device_doorlock).performClick();
        // Tapping the lock opens it, and the test waits until the cloud holds exactly one open
        // record; an exception while polling counts as not yet.
        assertTrue(waitFor(() -> { try { return cloud(cloud, "QueryFaceOpenLockRecord").length() == 1; } catch (Exception e) { return false; } }));
        menu(a, 1);
        ListView list = (ListView) top(a).getView().findViewById(R.id.ListViewRecentOpenRecord);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("大门锁", text(list.getAdapter().getView(0, null, list), R.id.doorlockname));
        a.onBackPressed();
        // Idling the main looper finishes the back stack pop, so the next menu tap hits the lock
        // page and not the records list.
        ShadowLooper.idleMainLooper();
        menu(a, 0); // the detail page: what the lock reported when it opened
        View detail = top(a).getView();
        assertEquals("---", text(detail, R.id.txtdoorlockVersion)); // version 1.00 shows as not known
        assertEquals("90%", text(detail, R.id.txtdoorlockPower));
        assertEquals("DL32-1", text(detail, R.id.txtdoorlockModelVersion));
        ((SwitchButton) detail.findViewById(R.id.btnBleEnable)).setChecked(true);
        assertTrue(AppUtils.getBooleanPref(app, "belCheck"));
    }

    @Test
    public void sharesTheLockThenDisablesAndSharesAgainFromItsShareRecords() throws Exception {
        DeviceDetailGateFragmentTest.signIn(app, cloud);
        DeviceDetailActivity a = openLock(app);
        menu(a, 2);
        String message = shareBySms(a);
        // One share has to exist in the cloud, and its ID ends the link in the SMS body.
        JSONArray shares = cloud(cloud, "QueryShareLock");
        assertEquals(1, shares.length());
        int id = shares.getJSONObject(0).getInt("ID");
        assertTrue(message.endsWith("/share/" + id));

        menu(a, 3);
        DeviceDetailDoorLockShareRecordFragment records = (DeviceDetailDoorLockShareRecordFragment) top(a);
        // The share records arrive from the cloud after the page opens, so the test waits for the
        // adapter's single item.
        assertTrue(waitFor(() -> records.adapter.items.size() == 1));
        ListView list = (ListView) records.getView().findViewById(R.id.ListViewShareRecord);
        // getView with a null convertView builds a fresh row from the adapter's current item, so
        // rebuilding it later shows the updated state.
        SwitchButton enable = (SwitchButton) records.adapter.getView(0, null, list).findViewById(R.id.SwbtnEnable);
        assertTrue(enable.isChecked());
        enable.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 10, 0)); // slid off
        // Disabling the switch has to reach the cloud as KeyState 0 before the row is checked
        // again.
        assertTrue(waitFor(() -> { try { return cloud(cloud, "QueryShareLock").getJSONObject(0).getInt("KeyState") == 0; } catch (Exception e) { return false; } }));
        assertTrue(waitFor(() -> !((SwitchButton) records.adapter.getView(0, null, list).findViewById(R.id.SwbtnEnable)).isChecked()));

        list.performItemClick(records.adapter.getView(0, null, list), 0, 0); // the same key, shared again
        assertTrue(shareBySms(a).endsWith("/share/" + id));
        // Sharing again from a record reuses the same ID and adds no second share.
        assertEquals(1, cloud(cloud, "QueryShareLock").length());
        list.findViewById(R.id.shareRecordFootButtonId).performClick(); // clearing keeps the keys not used up
        assertTrue(UserLoginFragmentTest.waitForReply());
        // After the clear, one record is left both in the list and in the cloud.
        assertEquals(1, records.adapter.items.size());
        assertEquals(1, cloud(cloud, "QueryShareLock").length());
    }

    @Test
    public void recordsAndSharesNeedALogin() throws Exception {
        // No signIn here, so the records and share pages see no user.
        DeviceDetailActivity a = openLock(app);
        menu(a, 1);
        assertEquals("你还未登录！", toast());
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        menu(a, 2);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("0").performClick();
        assertEquals(app.getString(R.string.string_sharekeybeforeLogin), toast());
        // A share without a login starts no SMS activity.
        assertFalse(shadowOf(a).peekNextStartedActivity() != null);
    }
}
