package com.dordavia.iface.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;
import com.dordavia.util.CountdownTimer;
import com.dordavia.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Register with an SMS code and reset the password, from the login page, with the resend countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserRegisterFragmentTest {
    CloudServer cloud;
    MainActivity activity;
    /**
     * Every countdown that sendCode started during the current test. tearDown stops each one.
     */
    final List<CountdownTimer> timers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        activity = UserLoginFragmentTest.loginPage();
    }

    @After
    public void tearDown() {
        for (CountdownTimer timer : timers) timer.stop(); // else it ticks into the next tests for a minute
        LoadingDialog.dismissAll();
        cloud.stop();
    }

    /**
     * The fragment now held in the main_content container. The tests check its type to know which
     * page is on screen.
     */
    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    void tap(int id) throws InterruptedException {
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        activity.findViewById(id).performClick();
        // Runs the main-thread work the click posted, so its effect on the screen is visible when
        // tap returns.
        ShadowLooper.idleMainLooper();
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code and waits for the countdown's first tick on the button. */
    void sendCode(int button) throws InterruptedException {
        tap(button);
        Button b = (Button) activity.findViewById(button);
        // The label becomes the countdown text only after the first tick, so this wait also covers
        // the request for the code.
        UserLoginFragmentTest.waitFor(() -> b.getText().toString().startsWith("重获("));
        assertFalse(b.isEnabled());
        // Only one of the two fragments is showing at a time, so the countdown is read from that
        // one and kept for tearDown to stop.
        timers.add(shown() instanceof UserRegisterFragment ? ((UserRegisterFragment) shown()).countDown : ((UserResetPassWordFragment) shown()).countDown);
        // The count at the first tick must lie between 50 and 59. A wrong label is passed as the
        // failure message.
        assertTrue(b.getText().toString(), b.getText().toString().matches("重获\\(5\\d\\)"));
    }

    void fillRegister(String mobile, String code) throws InterruptedException {
        tap(R.id.btn_Regist);
        type(R.id.EtInputMobile, mobile);
        sendCode(R.id.btnGetVerify);
        type(R.id.EtInputVerify, code == null ? cloud.smsCode(mobile, 3) : code);
        type(R.id.EtInputPsw, "secret1");
        type(R.id.EtInputPswAgagin, "secret1");
        ((CheckBox) activity.findViewById(R.id.CBoxClause)).setChecked(true);
        tap(R.id.BtnRegist);
    }

    @Test
    public void registerWithSmsCodeLogsIn() throws Exception {
        fillRegister("13700137000", null);
        UserLoginFragmentTest.waitFor(() -> AppUtils.isLoggedIn(activity));
        ShadowLooper.idleMainLooper();
        assertEquals("13700137000", AppUtils.getUser(activity).mobile);
        assertEquals("13700137000", ((TextView) activity.findViewById(R.id.home_name)).getText().toString());
        // After a successful registration neither the register page nor the login page is left
        // showing.
        assertFalse(shown() instanceof UserRegisterFragment || shown() instanceof UserLoginFragment);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        fillRegister("13700137001", "000000x");
        // Nothing changes on screen to wait for. A short pause and an idle let any reply arrive
        // before the page is checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof UserRegisterFragment);
        // After the refusal, focus moves back to the code field.
        assertTrue(activity.findViewById(R.id.EtInputVerify).hasFocus());
        assertFalse(AppUtils.isLoggedIn(activity));
    }

    @Test
    public void registeredMobileOpensPasswordReset() throws Exception {
        // Registering the mobile first means the register form now meets an account that already
        // exists.
        UserLoginFragmentTest.register(cloud, "13700137002", "secret0");
        fillRegister("13700137002", null);
        UserLoginFragmentTest.waitFor(() -> shown() instanceof UserResetPassWordFragment);
        assertTrue(shown() instanceof UserResetPassWordFragment);
    }

    /** A registered account's password reset from the login page: new password newpass1, typed again as again. */
    void reset(String mobile, String again) throws Exception {
        // Registers the account with the old password secret0, so the reset has something to
        // change.
        UserLoginFragmentTest.register(cloud, mobile, "secret0");
        tap(R.id.btn_forgetPSW);
        type(R.id.EtInputMobileReset, mobile);
        sendCode(R.id.btnGetVerifyReset);
        type(R.id.EtInputVerifyReset, cloud.smsCode(mobile, 4));
        type(R.id.EtInputPswReset, "newpass1");
        type(R.id.EtInputPswResetAgaginReset, again);
        tap(R.id.BtnCommit);
    }

    @Test
    public void resetPasswordThenLoginWithIt() throws Exception {
        // Both password fields match, so the commit should go through.
        reset("13700137003", "newpass1");
        UserLoginFragmentTest.waitFor(() -> shown() instanceof UserLoginFragment);
        // The login page comes back with the reset mobile already filled in.
        assertEquals("13700137003", ((EditText) activity.findViewById(R.id.ETMobile)).getText().toString());
        UserLoginFragmentTest.login(activity, "13700137003", "newpass1");
        UserLoginFragmentTest.waitFor(() -> AppUtils.isLoggedIn(activity));
        assertTrue(AppUtils.isLoggedIn(activity));
    }

    @Test
    public void resetWithDifferentPasswordsIsRefused() throws Exception {
        // The second password field does not match the first, so the commit is refused.
        reset("13700137004", "newpass2");
        assertTrue(shown() instanceof UserResetPassWordFragment);
        // Focus goes to the repeated-password field, and the page stays on the reset form.
        assertTrue(activity.findViewById(R.id.EtInputPswResetAgaginReset).hasFocus());
    }
}
