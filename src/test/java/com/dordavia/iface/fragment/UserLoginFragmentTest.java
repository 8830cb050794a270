package com.dordavia.iface.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

/** Login from the drawer header against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserLoginFragmentTest {
    CloudServer cloud;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        // A plain home screen, logged out; tests open the login page themselves through openLogin.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LoadingDialog.dismissAll();
        cloud.stop();
    }

    /** Posts one API call to the stand-in, as another phone would. */
    public static JSONObject post(CloudServer cloud, String method, JSONObject body) throws Exception {
        // The URL is baseUrl plus /api_V2/ plus the method name, and setDoOutput makes the call a
        // POST. getInputStream throws on an HTTP error status, so a failed call fails the test
        // instead of returning a reply.
        HttpURLConnection c = (HttpURLConnection) new URL(cloud.baseUrl() + "/api_V2/" + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        try (InputStream in = c.getInputStream()) { return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
    }

    public static void register(CloudServer cloud, String mobile, String password) throws Exception {
        String code = post(cloud, "SendSMS", new JSONObject().put("mobile", mobile).put("type", 3)).getString("msg");
        // The register reply is not checked; later logins show whether it worked.
        post(cloud, "RegisterIFace", new JSONObject().put("mobile", mobile).put("code", code).put("password", password));
    }

    /** Idles the main looper until done (asked once a round, as it may take what it looks at), for five seconds at most. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // The condition is checked before any sleep, so one that is already true returns at
            // once without idling.
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One last check after the final idle, since that idle may have made the condition true. A
        // timeout returns false rather than throwing, so callers decide whether to assert.
        return done.getAsBoolean();
    }

    /** The text of the app's own toast view, shown last. */
    public static String toast() {
        // Returns null when no toast has been shown; otherwise reads the text from the toastTip
        // view inside the toast's custom layout.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTip)).getText().toString();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Waits for a message dialog (one with a confirm button) and taps confirm. */
    public static Dialog confirmDialog() throws InterruptedException {
        // All three checks are needed: the latest dialog may be null, already dismissed, or one
        // without a confirm button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_enter).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is returned after the tap so that callers can still read its content.
        return dialog;
    }

    /** Waits until none of the app's modal loading dialogs shows: the request it stands for has answered. */
    public static boolean waitForReply() throws InterruptedException {
        // Also true when no dialog was ever shown, so it does not prove that a request was made.
        return waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    void openLogin() {
        View header = activity.findViewById(R.id.btnBtnLogin);
        header.performClick();
        ShadowLooper.idleMainLooper();
        // The login page replaces the home content in main_content.
        assertTrue(shown() instanceof UserLoginFragment);
    }

    /** Types the account and taps login, as a user on the login page of this activity. */
    public static void login(Activity activity, String mobile, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.ETMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.ETPSW)).setText(password);
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        // The click starts the request and returns; callers wait for its effect.
        activity.findViewById(R.id.btnLogin).performClick();
    }

    void login(String mobile, String password) throws InterruptedException {
        login(activity, mobile, password);
    }

    /** The home screen with the login page opened from its drawer header. */
    public static MainActivity loginPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after the click lets the fragment change commit before the home screen is handed
        // back.
        home.findViewById(R.id.btnBtnLogin).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** A new home screen that logs in with this account from its login page. */
    public static MainActivity loginFromHome(String mobile, String password) throws InterruptedException {
        MainActivity home = loginPage();
        // Returns without waiting for the reply; callers poll AppUtils.isLoggedIn.
        login(home, mobile, password);
        return home;
    }

    @Test
    public void loginStoresTokenAndShowsUserInDrawerHeader() throws Exception {
        register(cloud, "13800138000", "secret1");
        openLogin();
        login("13800138000", "secret1");
        waitFor(() -> AppUtils.isLoggedIn(activity));
        // One more idle after login is seen, so the header update posted with it has run before
        // the header is read.
        ShadowLooper.idleMainLooper();
        assertFalse(AppUtils.getToken(activity).isEmpty());
        assertEquals("13800138000", AppUtils.getUser(activity).mobile);
        assertEquals("13800138000", ((TextView) activity.findViewById(R.id.home_name)).getText().toString());
        // Once logged in, the header's login button is gone and the login page has closed.
        assertEquals(View.GONE, activity.findViewById(R.id.btnBtnLogin).getVisibility());
        assertFalse(shown() instanceof UserLoginFragment);
    }

    @Test
    public void wrongPasswordOpensPasswordReset() throws Exception {
        register(cloud, "13800138001", "secret1");
        openLogin();
        login("13800138001", "wrong12");
        // A registered number with a wrong password leads to the reset page, not to an error on
        // the login page.
        waitFor(() -> shown() instanceof UserResetPassWordFragment);
        assertTrue(shown() instanceof UserResetPassWordFragment);
        assertFalse(AppUtils.isLoggedIn(activity));
        activity.onBackPressed(); // Back: the login page again
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof UserLoginFragment);
    }

    @Test
    public void unregisteredMobileOffersRegistration() throws Exception {
        openLogin();
        login("13800138002", "secret1");
        // An unknown number gets a dialog offering registration, and confirming it opens the
        // register page with the number carried over.
        confirmDialog();
        assertTrue(shown() instanceof UserRegisterFragment);
        assertEquals("13800138002", ((EditText) activity.findViewById(R.id.EtInputMobile)).getText().toString());
    }

    @Test
    public void shortPasswordIsRefusedBeforeAnyRequest() throws Exception {
        register(cloud, "13800138003", "secret1");
        openLogin();
        // A five-character password is refused in the app before any request is sent.
        login("13800138003", "12345");
        // The sleep and idle give any queued work a chance to run, so a request that was wrongly
        // sent would show before the asserts.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof UserLoginFragment);
        assertTrue(activity.findViewById(R.id.ETPSW).hasFocus());
        assertFalse(AppUtils.isLoggedIn(activity));
    }

    @Test
    public void accountOnAnotherMasterOffersToSwitch() throws Exception {
        register(cloud, "13800138004", "secret1");
        // The server's login reply carries the token in msg; it is used to bind a second master to
        // this account.
        String token = post(cloud, "LoginIFace", new JSONObject().put("mobile", "13800138004").put("password", "secret1")).getString("msg");
        post(cloud, "AddControl", new JSONObject().put("token", token).put("controlID", "ACCF23000002").put("controlName", "iFace SP2"));
        // The phone is set to a different master, so after login the account's master and the
        // phone's master differ.
        DevicePrefs.setMasterMac(activity, "ACCF23000001");
        DevicePrefs.setControlId(activity, "ACCF23000001");
        openLogin();
        login("13800138004", "secret1");
        Dialog ask = confirmDialog(); // "do not keep" this phone's master
        assertEquals(activity.getString(R.string.string_changIfaceHostTip), ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        // Confirming switches this phone to the account's master, and the user ends up logged in
        // as admin.
        assertEquals("ACCF23000002", DevicePrefs.getMasterMacUpper(activity));
        assertTrue(AppUtils.isLoggedIn(activity) && AppUtils.isAdmin(activity));
    }
}
