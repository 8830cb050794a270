package com.dordavia.iface.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.util.DevicePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A scanned host code sent to the family page is stored as the master, upper-cased. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalFamilyViewFragmentTest {

    @Test
    public void scannedHostBecomesTheMaster() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, new PersonalFamilyViewFragment()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.sendBroadcast(new Intent("Action_AddFamily").putExtra("host", "accf23000001"));
        ShadowLooper.idleMainLooper();
        assertEquals("ACCF23000001", DevicePrefs.getMasterDevice(activity).mac);
    }
}
