package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.confirmDialog;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.post;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.register;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.common.QRCodeDecodeFragmentTest;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.FamilyVerifyActivity;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;
import com.dordavia.view.SwipeMenuLayout;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 34 and 35: the family page (list, remark, remove, invite, dismiss, exit) and joining by the master's QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalFamilyViewFragmentTest {
    static final String ADMIN = "13800138000", MEMBER = "13900139000", MAC = "ACCF23000001";
    CloudServer cloud;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        register(cloud, ADMIN, "secret1");
        register(cloud, MEMBER, "secret2");
    }

    @After
    public void tearDown() {
        LoadingDialog.dismissAll(); // its dialogs are static: none is left for the next test
        cloud.stop();
    }

    static String token(CloudServer cloud, String mobile, String password) throws Exception {
        return post(cloud, "LoginIFace", new JSONObject().put("mobile", mobile).put("password", password)).getString("msg");
    }

    /** The admin's family with the master and the member in it, as the cloud keeps it. */
    void makeFamily() throws Exception {
        String admin = token(cloud, ADMIN, "secret1");
        post(cloud, "AddControl", new JSONObject().put("token", admin).put("controlID", MAC).put("controlName", "我家"));
        String code = post(cloud, "CreateFamilyVerify", new JSONObject().put("token", admin).put("mobile", MEMBER)).getString("msg");
        post(cloud, "AddFamily", new JSONObject().put("token", token(cloud, MEMBER, "secret2")).put("code", code));
    }

    JSONArray members(String mobile, String password) throws Exception {
        JSONObject reply = post(cloud, "DownloadFamilyUser", new JSONObject().put("token", token(cloud, mobile, password)));
        return reply.optJSONArray("data") == null ? new JSONArray() : reply.getJSONArray("data");
    }

    /** Signs in from the drawer header and opens "My family" from the drawer. */
    ListView openFamily(String mobile, String password) throws Exception {
        QRCodeDecodeFragmentTest.saveMaster(RuntimeEnvironment.getApplication());
        activity = UserLoginFragmentTest.loginFromHome(mobile, password);
        waitFor(() -> AppUtils.isLoggedIn(activity));
        activity.onBackPressed();
        return reopen();
    }

    ListView reopen() throws Exception {
        Thread.sleep(600);
        activity.leftList.performItemClick(activity.leftList.getChildAt(1), 1, 0);
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.ListViewFamilymenber);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // the list loads 400 ms after it opens
        waitFor(() -> list.getVisibility() == android.view.View.VISIBLE && list.getChildCount() > 0);
        return list;
    }

    /** A view of the page on top (the pages below keep views of the same ids). */
    android.view.View view(int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(id);
    }

    void menu(String item) {
        view(R.id.title_right).performClick();
        android.view.ViewGroup items = (android.view.ViewGroup) view(R.id.popup_content);
        for (int i = 0; i < items.getChildCount(); i++)
            if (item.equals(((TextView) items.getChildAt(i).findViewById(R.id.item_txt)).getText().toString()))
                items.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    // Job 34, admin: the list from the cloud, a remark uploaded, a member removed, an invitation code, the family dismissed.
    @Test
    public void adminListsRemarksRemovesInvitesAndDismisses() throws Exception {
        makeFamily();
        ListView list = openFamily(ADMIN, "secret1");
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppUtils.isAdmin(activity));
        // Remark: the member's detail page saves the name, the next visit uploads it.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.detailName)).setText("老爸");
        Thread.sleep(250);
        view(R.id.title_right).performClick();
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        list = reopen();
        waitFor(() -> { try { return "老爸".equals(members(ADMIN, "secret1").getJSONObject(1).getString("RemarkName")); } catch (Exception e) { return false; } });
        assertEquals("老爸", members(ADMIN, "secret1").getJSONObject(1).getString("RemarkName"));
        // Remove: swiping the member's row shows its delete item.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(1);
        row.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.handleTouch(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 10, 0));
        row.getMenuView().getChildAt(0).performClick();
        ListView shown = list;
        waitFor(() -> shown.getAdapter().getCount() == 1);
        assertEquals(1, members(ADMIN, "secret1").length());
        // Invite: the edit page asks the cloud for a code and shows it.
        menu("邀请成员");
        ((EditText) activity.findViewById(R.id.family_edit_mobile)).setText(MEMBER);
        ((EditText) activity.findViewById(R.id.family_edit_name)).setText("老爸");
        activity.findViewById(R.id.family_edit_save).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
        String tip = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(tip, tip.matches("\\D*10\\D*\\d{3}\\D*"));
        confirmDialog();
        // Dismiss: confirmed, the cloud drops the family and the app its member list.
        menu("解散家庭组");
        TextView ask = (TextView) confirmDialog().findViewById(R.id.dialog_content);
        assertEquals("确定解散该家庭组吗？解散后所有成员将退出家庭。", ask.getText().toString());
        waitFor(() -> !AppUtils.isAdmin(activity));
        assertFalse(AppUtils.isAdmin(activity));
        assertEquals(0, members(ADMIN, "secret1").length());
    }

    // Job 34, member: the menu offers only "exit"; the cloud drops the member.
    @Test
    public void memberExitsTheFamily() throws Exception {
        makeFamily();
        openFamily(MEMBER, "secret2");
        assertFalse(AppUtils.isAdmin(activity));
        menu("退出家庭");
        ShadowToast.reset(); // not the toast of a Back that reached the home page
        confirmDialog();
        assertTrue(UserLoginFragmentTest.waitForReply());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.string_exitFamilySucceed),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTip)).getText().toString());
        assertEquals(1, members(ADMIN, "secret1").length());
    }

    // Job 35 (a): a user with no family scans the master's QR code and joins its family.
    @Test
    public void scanningTheMasterJoinsItsFamily() throws Exception {
        String admin = token(cloud, ADMIN, "secret1");
        post(cloud, "AddControl", new JSONObject().put("token", admin).put("controlID", MAC).put("controlName", "我家"));
        ListView list = openFamily(MEMBER, "secret2");
        android.view.View overlay = (android.view.View) view(R.id.add_family_view_Btn).getParent();
        ((android.media.AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT); // no beep on the scan page
        view(R.id.add_family_view_Btn).performClick();
        ShadowLooper.idleMainLooper();
        // The scan page decodes the code: it sends the master's id to the family page.
        activity.sendBroadcast(new Intent("Action_AddFamily").putExtra("host", MAC.toLowerCase()));
        ShadowLooper.idleMainLooper();
        confirmDialog();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(FamilyVerifyActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("complete", false));
        assertEquals("我家", next[0].getStringExtra("homeName"));
        assertEquals(2, members(ADMIN, "secret1").length());
        assertTrue(AppUtils.hasJoinedFamily(activity));
        // The scan overlay gives way to the member list.
        assertEquals(android.view.View.GONE, overlay.getVisibility());
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
    }

    // A scanned host code sent to the family page is stored as the master, upper-cased.
    @Test
    public void scannedHostBecomesTheMaster() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, new PersonalFamilyViewFragment()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.sendBroadcast(new Intent("Action_AddFamily").putExtra("host", "accf23000001"));
        ShadowLooper.idleMainLooper();
        assertEquals("ACCF23000001", DevicePrefs.getMasterDevice(activity).mac);
    }
}
