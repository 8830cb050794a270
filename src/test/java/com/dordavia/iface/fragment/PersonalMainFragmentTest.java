package com.dordavia.iface.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.activity.PersonalCenterActivity;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;
import com.dordavia.util.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The personal center, opened from the drawer header once logged in: nickname, avatar, phone binding, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalMainFragmentTest {
    CloudServer cloud;
    /**
     * Kept after the center opens so tests can check that changes made there reach the home
     * screen's drawer header.
     */
    MainActivity main;
    PersonalCenterActivity center;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        UserLoginFragmentTest.register(cloud, "13600136000", "secret1");
        main = UserLoginFragmentTest.loginFromHome("13600136000", "secret1");
        // The header name leads to the personal center only once logged in, so the click below
        // waits for the login reply.
        UserLoginFragmentTest.waitFor(() -> AppUtils.isLoggedIn(main));
        main.findViewById(R.id.home_name).performClick();
        // Robolectric records the started intent but does not launch it, so the center is built
        // and set up by hand from that intent.
        center = Robolectric.buildActivity(PersonalCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        // Leftover loading dialogs are closed before the server stops, so they do not outlive this
        // test.
        LoadingDialog.dismissAll();
        cloud.stop();
    }

    /**
     * Logs in anew as another phone would and returns the whole reply; callers read its "data"
     * object or its "flag". The password matches the one registered in setUp.
     */
    JSONObject loginOnServer(String mobile) throws Exception {
        return UserLoginFragmentTest.post(cloud, "LoginIFace", new JSONObject().put("mobile", mobile).put("password", "secret1"));
    }

    /**
     * Sleeps 600 ms so that every tap clears the 500 ms gap, then idles the main looper so that
     * handlers posted by the click run before the caller continues.
     */
    void tap(int id) throws InterruptedException {
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        center.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renameIsStoredOnServerAndShown() throws Exception {
        // Opens the rename dialog. The name is typed with a space on each side, and every check
        // below expects it trimmed.
        tap(R.id.username_change);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.username_change)).setText(" 小明 ");
        UserLoginFragmentTest.confirmDialog();
        TextView name = (TextView) center.findViewById(R.id.username);
        // The rename is applied only after the server answers, so the test polls the label rather
        // than reading it once.
        UserLoginFragmentTest.waitFor(() -> name.getText().toString().equals("小明"));
        assertEquals("小明", name.getText().toString());
        assertEquals("小明", AppUtils.getUser(center).userName);
        assertEquals("小明", loginOnServer("13600136000").getJSONObject("data").getString("NickName"));
        assertEquals("小明", ((TextView) main.findViewById(R.id.home_name)).getText().toString());
    }

    @Test
    public void avatarIsUploadedAndServedBack() throws Exception {
        // An 8x8 PNG in the cache dir stands for the file the chooser and crop screen would hand
        // back.
        File picture = new File(center.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(R.id.userface);
        // The avatar tap shows a popup; its first item starts the picture chooser for a result.
        shadowOf(center.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item1).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(center).getNextStartedActivityForResult();
        // The picture chooser and crop screen answer with the cropped file.
        shadowOf(center).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("imgPath", picture.getPath()));
        // userFace becomes non-empty once the upload has answered.
        UserLoginFragmentTest.waitFor(() -> !AppUtils.isEmpty(AppUtils.getUser(center).userFace));
        String face = AppUtils.getUser(center).userFace;
        // Downloads the stored face through the URL that getImageUrl builds. The bytes must equal
        // the written file exactly.
        try (InputStream in = new URL(AppUtils.getImageUrl(face)).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
        assertEquals(face, loginOnServer("13600136000").getJSONObject("data").getString("Face"));
    }

    void openBinding(String oldMobile, String newMobile) throws InterruptedException {
        // Shows the binding fields, fills in the old and new numbers, then asks for the SMS code;
        // tap spaces the two clicks.
        tap(R.id.BindMobile);
        ((EditText) center.findViewById(R.id.ed_OldMobile)).setText(oldMobile);
        ((EditText) center.findViewById(R.id.ed_mobile)).setText(newMobile);
        tap(R.id.send);
    }

    @Test
    public void changeBoundMobileWithSmsCode() throws Exception {
        openBinding("13600136000", "13600136009");
        Button send = (Button) center.findViewById(R.id.send);
        // A disabled send button is taken as the sign that the code request went through.
        UserLoginFragmentTest.waitFor(() -> !send.isEnabled());
        ((EditText) center.findViewById(R.id.verifyCode)).setText(cloud.smsCode("13600136009", 2));
        tap(R.id.btn_submit);
        UserLoginFragmentTest.waitFor(() -> "13600136009".equals(AppUtils.getUser(center).mobile));
        assertEquals("13600136009", AppUtils.getUser(center).mobile);
        assertEquals("更换绑定手机号码", ((Button) center.findViewById(R.id.BindMobile)).getText().toString());
        // The server now accepts the new number with the unchanged password.
        assertTrue(loginOnServer("13600136009").getBoolean("flag"));
    }

    @Test
    public void wrongOldMobileSendsNoCode() throws Exception {
        // The old number given differs from the account's own number, so no code should be sent.
        openBinding("13600136001", "13600136009");
        assertNull(cloud.smsCode("13600136009", 2));
        // Focus returning to the old-number field marks where the refusal points the user.
        assertTrue(center.findViewById(R.id.ed_OldMobile).hasFocus());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        // The token is saved before logout so that it can be replayed against the server
        // afterwards.
        String token = AppUtils.getToken(center);
        tap(R.id.btn_exitLogin);
        UserLoginFragmentTest.waitFor(() -> !AppUtils.isLoggedIn(center));
        assertFalse(AppUtils.isLoggedIn(center));
        assertTrue(center.isFinishing());
        // Replays the old token on a nickname update and expects -3 back, so the server has ended
        // the session and not only the app.
        assertEquals(-3, UserLoginFragmentTest.post(cloud, "UpdatenNickName", new JSONObject().put("token", token).put("nickName", "x")).getInt("type"));
        // The home screen shows its login button again.
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.btnBtnLogin).getVisibility());
    }
}
