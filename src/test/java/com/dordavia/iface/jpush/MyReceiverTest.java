/*
 * Robolectric tests that send the broadcasts JPush delivers and check what the app's push receiver
 * does with each one. setUp reports a connected mobile network, saves a master device, and stores
 * a logged-in admin user in a family with a single member, userID 9. push wraps an action, an
 * optional JSON extra and an optional alert into a broadcast meant for the app, then runs the main
 * looper so the receiver has acted before the asserts. connection does the same for connection
 * changes. reconnects counts the master re-read broadcasts the app itself has sent. The tests
 * cover that re-read, role changes from custom messages, and the screens that opened notifications
 * start.
 */
package com.dordavia.iface.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.android.api.JPushInterface;

import com.dordavia.common.QRCodeDecodeFragmentTest;
import com.dordavia.database.FamilyGroupDao;
import com.dordavia.database.UserDao;
import com.dordavia.iface.activity.DialogActivity;
import com.dordavia.iface.activity.FamilyVerifyActivity;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.iface.model.UserModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 36: the push receiver, declared in the manifest, handles each JPush broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected mobile network the active one, so any connectivity check made while
        // handling a push sees a connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Custom messages are matched against this saved master. In the tests below, accf23000001
        // matches it and ACCF23000009 does not.
        QRCodeDecodeFragmentTest.saveMaster(app);
        // The user starts as an admin who has joined a family, so the tests can see each of those
        // roles taken away.
        UserModel user = new UserModel();
        user.token = "t";
        user.userID = 1;
        user.IsAdmin = true;
        user.hasGroud = true;
        UserDao.insertUser(app, user);
        // The single stored member, with id 9, is the inviter named in the invitation test. Member
        // counts are checked against it going to 0.
        FamilyMemberModel admin = new FamilyMemberModel();
        admin.userID = 9;
        admin.userName = "老王";
        FamilyGroupDao.saveAll(app, Arrays.asList(admin));
    }

    /** Sends a push as the JPush stand-in delivers it: a broadcast in the app's category. */
    void push(String action, Object extra, String alert) {
        // The app's category and package let the receiver's filter match while keeping the
        // broadcast inside the app.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // The JSON goes in as its string form. A null extra or alert leaves that key out of the
        // intent entirely.
        if (extra != null) intent.putExtra(JPushInterface.EXTRA_EXTRA, extra.toString());
        if (alert != null) intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    void connection(boolean connected) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, connected));
        ShadowLooper.idleMainLooper();
    }

    long reconnects() {
        // The count covers every broadcast sent since the test began, the test's own included, so
        // it filters by action.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "ACTION_mobNetWork_ReadHostID".equals(i.getAction())).count();
    }

    // Registration and a JPush connection: each reads the master again, at most once in 3 s.
    @Test
    public void registrationAndConnectionReconnect() {
        // Registering with JPush should trigger exactly one re-read of the master.
        JPushInterface.init(app);
        ShadowLooper.idleMainLooper();
        assertEquals(1, reconnects());
        connection(true);
        assertEquals(1, reconnects()); // within 3 s of the registration
        connection(false);
        // A lost connection adds no re-read either.
        assertEquals(1, reconnects());
    }

    // Custom messages: only those for the current master apply; 3 revokes admin, 2 the family too.
    @Test
    public void messagesForTheMasterRevokeRoles() throws Exception {
        // Type 2 with another master's code is ignored, so the user stays admin.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, new JSONObject().put("JPushType", 2).put("controlCode", "ACCF23000009"), null);
        assertTrue(AppUtils.isAdmin(app));
        // Type 3 for the saved master takes away admin rights but leaves family membership in
        // place.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, new JSONObject().put("JPushType", 3).put("controlCode", "accf23000001"), null);
        assertFalse(AppUtils.isAdmin(app));
        assertTrue(AppUtils.hasJoinedFamily(app));
        // Type 2 for the saved master removes the family: the flag clears and the stored members
        // drop from 1 to 0.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, new JSONObject().put("JPushType", 2).put("controlCode", "accf23000001"), null);
        assertFalse(AppUtils.hasJoinedFamily(app));
        assertEquals(0, FamilyGroupDao.countMembers(app).intValue());
    }

    // Opened notifications: 1 an invitation, 6 made admin, 7 a text, 4 a device alert; others nothing.
    @Test
    public void openedNotificationsStartTheirScreens() throws Exception {
        // An invitation from member 9, who was saved in setUp, carrying the alert text and an
        // invite code.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, new JSONObject().put("JPushType", 1).put("UserID", 9).put("Code", "123456"), "老王邀请你加入家庭");
        // Each call takes the next started activity, so each check sees only the screen the last
        // push opened.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("123456", next.getStringExtra("code"));
        assertEquals("老王邀请你加入家庭", next.getStringExtra("content"));
        // The inviter's id is kept in the default prefs under the key exactly as written.
        assertEquals(9, DevicePrefs.getDefaultPrefInt(app, "invitePersion", 0));

        // Admin is cleared first, so that the promotion visibly sets it again.
        UserDao.updateIsAdmin(app, false);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, new JSONObject().put("JPushType", 6).put("OldAdminName", "老王"), null);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("msg_type", 0));
        // The content is built from OldAdminName plus fixed text, since this push has no alert.
        assertEquals("老王将你升级为管理员!", next.getStringExtra("content"));
        assertTrue(AppUtils.isAdmin(app));
        // Handling the promotion leaves no stored family members.
        assertEquals(0, FamilyGroupDao.countMembers(app).intValue());

        // For type 7 the content is the alert text itself.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, new JSONObject().put("JPushType", 7), "系统维护通知");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(7, next.getIntExtra("msg_type", 0));
        assertEquals("系统维护通知", next.getStringExtra("content"));

        // For a device alert, slaveCode is passed on to the new screen as the slavermac extra.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, new JSONObject().put("JPushType", 4).put("slaveCode", "0A0B0C0D"), "插座过载");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("msg_type", 0));
        assertEquals("0A0B0C0D", next.getStringExtra("slavermac"));

        // A push with no JPushType starts no screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, new JSONObject(), "?");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
