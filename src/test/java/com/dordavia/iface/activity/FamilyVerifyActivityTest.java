package com.dordavia.iface.activity;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.post;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.register;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dordavia.Start;
import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.UserModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 35 (b): an invitation push opens the code page; the right code joins the inviter's family. */
@RunWith(RobolectricTestRunner.class)
public class FamilyVerifyActivityTest {
    CloudServer cloud;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The verify code the server issued for the second account; the tests type it as the invitee
     * would.
     */
    String code;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        register(cloud, "13800138000", "secret1");
        register(cloud, "13900139000", "secret2");
        // LoginIFace answers with the session token in msg, used as the inviter's token for the
        // next two calls.
        String admin = post(cloud, "LoginIFace", new JSONObject().put("mobile", "13800138000").put("password", "secret1")).getString("msg");
        post(cloud, "AddControl", new JSONObject().put("token", admin).put("controlID", "ACCF23000001").put("controlName", "我家"));
        // CreateFamilyVerify returns the code in msg for the second account's mobile.
        code = post(cloud, "CreateFamilyVerify", new JSONObject().put("token", admin).put("mobile", "13900139000")).getString("msg");
    }

    @After
    public void tearDown() {
        // Loading dialogs are closed before the server stops, so none carries into the next test.
        LoadingDialog.dismissAll();
        cloud.stop();
    }

    /**
     * Logs the invitee in on the server and writes its token straight into the user table,
     * skipping the login screen.
     */
    void login() throws Exception {
        UserModel user = new UserModel();
        user.token = post(cloud, "LoginIFace", new JSONObject().put("mobile", "13900139000").put("password", "secret2")).getString("msg");
        user.userID = 2;
        UserDao.insertUser(app, user);
    }

    /** The invitation as the push brings it, opened by the user. */
    FamilyVerifyActivity openInvitation() throws Exception {
        // The extra holds UserID 1 and the issued code; the alert is the text the page must show
        // as its tip.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("JPushType", 1).put("UserID", 1).put("Code", code).toString())
                .putExtra(JPushInterface.EXTRA_ALERT, "13800138000邀请您加入家庭"));
        ShadowLooper.idleMainLooper();
        // The intent the receiver started is used as-is, so the page gets the extras it was opened
        // with.
        return Robolectric.buildActivity(FamilyVerifyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theInvitationCodeJoinsTheFamily() throws Exception {
        login();
        FamilyVerifyActivity page = openInvitation();
        assertEquals("13800138000邀请您加入家庭", ((TextView) page.findViewById(R.id.textTip)).getText().toString());
        ((EditText) page.findViewById(R.id.hintEt)).setText(code);
        page.findViewById(R.id.add_family_Btn).performClick();
        // The join request completes asynchronously; waitFor polls until the success panel becomes
        // visible.
        waitFor(() -> page.findViewById(R.id.succeedWarp).getVisibility() == View.VISIBLE);
        assertEquals("您已成功加入\"我家\"的家！", ((TextView) page.findViewById(R.id.TxtInfo)).getText().toString());
        // Joining stores the inviter's control as this device's master.
        assertEquals("ACCF23000001", DevicePrefs.getMasterMacUpper(app));
        assertTrue(AppUtils.hasJoinedFamily(app));
        // The family now lists two members, the inviter and the invitee.
        assertEquals(2, post(cloud, "DownloadFamilyUser", new JSONObject().put("token", AppUtils.getToken(app))).getJSONArray("data").length());
    }

    @Test
    public void aWrongCodeOrNoLoginSendsNothing() throws Exception {
        // login() has not run yet, so the first click must stop at the login toast.
        FamilyVerifyActivity page = openInvitation();
        ((EditText) page.findViewById(R.id.hintEt)).setText(code);
        page.findViewById(R.id.add_family_Btn).performClick();
        assertEquals(app.getString(R.string.string_pleaseLogin), toast());
        login();
        ((EditText) page.findViewById(R.id.hintEt)).setText("000".equals(code) ? "111" : "000");
        page.findViewById(R.id.add_family_Btn).performClick();
        assertEquals(app.getString(R.string.string_verifyCodeError), toast());
        // After both refusals the success panel stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.succeedWarp).getVisibility());
    }
}
