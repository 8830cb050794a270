package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.MainDrawPasswordFragmentTest.openDrawerItem;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.post;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.register;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dordavia.Start;
import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.model.UserModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.LoadingDialog;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 39: feedback from the drawer reaches the cloud; it needs a login and five characters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainFeedbackFragmentTest {
    CloudServer cloud;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
    }

    @After
    public void tearDown() {
        LoadingDialog.dismissAll();
        cloud.stop();
    }

    /**
     * Fills both fields and taps send. The same contact is used each time, so only the message
     * text varies between calls.
     */
    void send(String text) {
        ((EditText) activity.findViewById(R.id.feedback_info)).setText(text);
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText("13800138000");
        activity.findViewById(R.id.feedback_send).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void feedbackIsStoredByTheCloud() throws Exception {
        register(cloud, "13800138000", "secret1");
        UserModel user = new UserModel();
        // Logs in directly at the cloud. The token comes back in the msg field and is stored as
        // the app's user.
        user.token = post(cloud, "LoginIFace", new JSONObject().put("mobile", "13800138000").put("password", "secret1")).getString("msg");
        // The user id is set by hand, since only the token comes from the cloud.
        user.userID = 1;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserDao.insertUser(activity, user);
        openDrawerItem(activity, 17);
        send("开关反应有点慢");
        // The send runs off the main thread, so the test polls the cloud's record.
        waitFor(() -> cloud.feedback.size() == 1);
        assertEquals("开关反应有点慢", cloud.feedback.get(0).getString("content"));
        assertEquals("13800138000", cloud.feedback.get(0).getString("contact"));
        waitFor(() -> activity.getString(R.string.string_thanksForFeedback).equals(toast()));
        // The return to the device page comes about a second after the thanks, so 1100 ms of
        // looper time is run.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MainDeviceFragment);
    }

    @Test
    public void feedbackNeedsLoginAndFiveCharacters() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openDrawerItem(activity, 17);
        send("开关反应有点慢");
        assertEquals(activity.getString(R.string.string_loginfirst), toast());
        UserModel user = new UserModel();
        // A user with any token passes the login check. Only the text length is tested after it.
        user.token = "t";
        UserDao.insertUser(activity, user);
        send("太慢");
        assertEquals(activity.getString(R.string.string_5wordFeedback), toast());
        // Neither rejected send reached the cloud.
        assertEquals(0, cloud.feedback.size());
    }
}
