/*
 * Checks that the home screen's temperature header picks up a stored inside temperature once the
 * refresh broadcast arrives. The activity is built through its full lifecycle, "27" is saved under
 * the inside-temperature key, the broadcast is sent, and the main looper is drained before the
 * header text is read.
 */
package com.dordavia.iface.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home screen shows the master's room temperature again when another screen reports a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityReceiversTest {

    @Test
    public void masterTemperatureBroadcastRefreshesTheHeader() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The value is stored before the broadcast so that the receiver finds the new reading when
        // it runs.
        AppUtils.putString(activity, AppConstants.insideTempKey, "27");
        activity.sendBroadcast(new Intent("Action_refreshiFaceMasterTemp"));
        // Broadcast delivery is queued on the main looper, so the receiver runs only once the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        String shown = ((TextView) activity.findViewById(R.id.txt_temperature)).getText().toString();
        assertTrue(shown, shown.contains("27"));
    }
}
