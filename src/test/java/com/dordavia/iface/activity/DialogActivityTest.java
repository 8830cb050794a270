/*
 * Drives DialogActivity through the push path: an opened-notification broadcast carrying a JSON
 * extra and an alert reaches the app, and the activity it starts is built into a live
 * DialogActivity. Each test reads the title and content views of the latest shown dialog. Each
 * test also checks that closing the dialog finishes the activity, by the enter button or by
 * dismiss. For the device case, the plug must be stored through SocketDao first, because the
 * expected title is the name stored for the MAC that the push sends as slaveCode.
 */
package com.dordavia.iface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.SocketModel;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 41: the dialog a push asks for, shown by DialogActivity, which closes with it. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    /** Opens a push notification and starts the screen the receiver asks for. */
    DialogActivity open(JSONObject extra, String alert) {
        // The intent carries the app's package as its category and the extra as a JSON string, the
        // shape in which an opened notification arrives.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()).putExtra(JPushInterface.EXTRA_ALERT, alert));
        // The broadcast is delivered on the main looper, so the looper is idled before anything
        // has been started; without this, getNextStartedActivity would find nothing.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        // setup runs the full start of the activity, so the dialog is already shown when this
        // returns.
        return Robolectric.buildActivity(DialogActivity.class, next).setup().get();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceAlertShowsTheDeviceNameAndClosesWithTheDialog() throws Exception {
        SocketModel plug = new SocketModel();
        plug.mac = "0A0B0C0D";
        plug.name = "客厅插座";
        SocketDao.insertAll(app, Arrays.asList(plug));
        // JPushType 4 with a slaveCode equal to the stored plug's MAC; the alert is expected as
        // the dialog content.
        DialogActivity activity = open(new JSONObject().put("JPushType", 4).put("slaveCode", "0A0B0C0D"), "插座过载，已断电");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("客厅插座", text(dialog, R.id.dialog_title));
        assertEquals("插座过载，已断电", text(dialog, R.id.dialog_content));
        dialog.findViewById(R.id.dialog_enter).performClick();
        // The finish may be posted after the click, so the looper is idled before checking
        // isFinishing.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textAndAdminMessagesShowTheirContent() throws Exception {
        DialogActivity activity = open(new JSONObject().put("JPushType", 7), "系统将于今晚维护");
        assertEquals("系统将于今晚维护", text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
        // Dismissing rather than tapping enter shows that any way of closing the dialog ends the
        // activity.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // Type 6 leaves the alert empty, so the content must be built from OldAdminName.
        activity = open(new JSONObject().put("JPushType", 6).put("OldAdminName", "老王"), "");
        assertEquals("老王将你升级为管理员!", text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
    }
}
