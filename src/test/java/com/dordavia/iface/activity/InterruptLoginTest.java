package com.dordavia.iface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.UserLoginFragmentTest;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;
import com.dordavia.util.LoadingDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Session expiry: a -3 reply for a logged-out token leads back to login through InterruptLogin. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InterruptLoginTest {
    CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
    }

    @After
    public void tearDown() {
        LoadingDialog.dismissAll();
        cloud.stop();
    }

    @Test
    public void expiredTokenLeadsBackToLogin() throws Exception {
        UserLoginFragmentTest.register(cloud, "13900139000", "secret1");
        // The returned home screen is the one whose login state and header are checked at the end.
        MainActivity main = UserLoginFragmentTest.loginFromHome("13900139000", "secret1");
        UserLoginFragmentTest.waitFor(() -> AppUtils.isLoggedIn(main));
        // The session ends on the server (logged out elsewhere).
        UserLoginFragmentTest.post(cloud, "Logout", new JSONObject().put("token", AppUtils.getToken(main)));

        // The user opens the personal center and renames himself: the server answers -3.
        main.findViewById(R.id.home_name).performClick();
        // Tapping the name started the personal center; that intent is built into a real activity
        // so its extras arrive.
        Intent next = shadowOf(main).getNextStartedActivity();
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, next).setup().get();
        center.findViewById(R.id.username_change).performClick();
        // The rename dialog is shown through the main looper, so the looper is idled before
        // reading the latest dialog.
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.username_change)).setText("新名字");
        // The first confirm sends the rename with the ended token; waitForReply waits for the
        // server's answer.
        UserLoginFragmentTest.confirmDialog();
        assertTrue(UserLoginFragmentTest.waitForReply());
        // The second confirm closes the dialog the reply raised, and after it the login must be
        // gone.
        UserLoginFragmentTest.confirmDialog();

        assertFalse(AppUtils.isLoggedIn(main));
        assertEquals(InterruptLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Built without an intent, as the started one was only checked by class name.
        InterruptLogin login = Robolectric.buildActivity(InterruptLogin.class).setup().get();
        UserLoginFragmentTest.login(login, "13900139000", "secret1");
        UserLoginFragmentTest.waitFor(() -> login.isFinishing());
        assertTrue(login.isFinishing());
        // Idled so the home screen applies the renewed login to its header.
        ShadowLooper.idleMainLooper();
        assertEquals("13900139000", ((TextView) main.findViewById(R.id.home_name)).getText().toString());
    }
}
