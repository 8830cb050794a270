/*
 * Tests WeChat and QQ sign-in from the login page. install makes a client app appear on the phone
 * by adding a launchable activity to Robolectric's package manager; without it the WeChat button
 * starts nothing. Each sign-in test reads the intent the app sent to the client, then plays back
 * the client's answer. For WeChat that answer is a new WXEntryActivity; for QQ it is an activity
 * result delivered to the login page. Success tests wait for the logged-in state and the drawer
 * header name, and cancel tests check that nobody is logged in.
 */
package com.dordavia.iface.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.wxapi.WXEntryActivity;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;
import com.dordavia.util.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** WeChat and QQ sign-in from the login page, through their SDK stand-ins, ending in the server's InitUser_V2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThirdPartyLoginTest {
    CloudServer cloud;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        activity = UserLoginFragmentTest.loginPage();
    }

    @After
    public void tearDown() {
        LoadingDialog.dismissAll();
        cloud.stop();
    }

    /** Puts an app with a launcher activity on the phone. */
    void install(String pkg) {
        // The launcher activity is registered under the package, and a MAIN/LAUNCHER filter is
        // attached, so a query for a launchable activity in that package finds one.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Launcher");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    void tap(int id) throws InterruptedException {
        // Sleeps 600 ms so taps are not dropped as too close, then idles so the click's posted
        // work runs.
        Thread.sleep(600);
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    String headerName() {
        return ((TextView) activity.findViewById(R.id.home_name)).getText().toString();
    }

    @Test
    public void weChatSignInEndsInInitUser() throws Exception {
        install("com.tencent.mm");
        tap(R.id.TxtWeixinLogin);
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        // The outgoing intent targets the WeChat package and asks for the snsapi_userinfo scope.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("wx_scope"));
        // WeChat answers the app's WXEntryActivity with an auth code.
        Intent answer = new Intent(activity, WXEntryActivity.class).putExtra("wx_type", 1).putExtra("wx_errcode", 0)
                .putExtra("wx_code", "C0DE1234").putExtra("wx_state", toWeChat.getStringExtra("wx_state"));
        // Setting up WXEntryActivity with the answer stands for WeChat calling the app back. Its
        // state is copied from the outgoing request so the two match.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // Both conditions are polled because the login state and the header text may update in
        // separate looper rounds.
        UserLoginFragmentTest.waitFor(() -> AppUtils.isLoggedIn(activity) && headerName().length() > 0);
        assertEquals("微信用户1234", AppUtils.getUser(activity).userName);
        assertEquals("微信用户1234", headerName());
    }

    @Test
    public void weChatCancelLeavesUserLoggedOut() throws Exception {
        install("com.tencent.mm");
        tap(R.id.TxtWeixinLogin);
        // The cancel answer carries error code -2 and no auth code.
        Intent answer = new Intent(activity, WXEntryActivity.class).putExtra("wx_type", 1).putExtra("wx_errcode", -2);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry activity closes at once on a cancel.
        assertTrue(entry.isFinishing());
        // The sleep and idle let any posted work run before the test checks that nothing logged
        // in.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(AppUtils.isLoggedIn(activity));
    }

    @Test
    public void weChatNotInstalledStartsNothing() throws Exception {
        tap(R.id.TxtWeixinLogin);
        // With no WeChat installed, the tap starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void qqSignInEndsInInitUser() throws Exception {
        install("com.tencent.mobileqq");
        tap(R.id.TxtQQLogin);
        // QQ is started for a result, so its answer comes back through receiveResult and not
        // through a separate activity.
        ShadowActivity.IntentForResult toQQ = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getComponent().getPackageName());
        // QQ answers the login page with the session.
        shadowOf(activity).receiveResult(toQQ.intent, 10101, new Intent().putExtra("response",
                "{\"access_token\":\"qqtoken\",\"expires_in\":\"7776000\",\"openid\":\"QQOPENID0001\"}"));
        UserLoginFragmentTest.waitFor(() -> AppUtils.isLoggedIn(activity) && headerName().length() > 0);
        // The expected name shares its last four characters with the openid in the reply, as the
        // WeChat name does with its code.
        assertEquals("QQ用户0001", AppUtils.getUser(activity).userName);
        assertEquals("QQ用户0001", headerName());
    }

    @Test
    public void qqCancelLeavesUserLoggedOut() throws Exception {
        install("com.tencent.mobileqq");
        tap(R.id.TxtQQLogin);
        // A result with no response extra stands for a cancelled QQ sign-in.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 10101, new Intent());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(AppUtils.isLoggedIn(activity));
    }
}
