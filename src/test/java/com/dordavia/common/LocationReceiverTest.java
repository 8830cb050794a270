/*
 * Starts the application's location client after Start.fixInShenzhen sets up a fix, and checks
 * that a receiver registered for "locationAction" collects exactly one city string, read from the
 * "location" extra. The receiver is registered before the client starts so that the first
 * broadcast is caught. The test then polls in real time while idling the main looper, so
 * broadcasts posted from the client's own thread get delivered.
 */
package com.dordavia.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** City by location: the application's location client turns a fix into a "locationAction" broadcast with its city. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LocationReceiverTest {

    @Test
    public void fixIsBroadcastWithItsCity() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        com.dordavia.Start.fixInShenzhen();
        final List<String> cities = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                cities.add(intent.getStringExtra("location"));
            }
        }, new IntentFilter("locationAction"));

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setAddrType("all");
        app.locationClient.setLocOption(option);
        app.locationClient.start();
        // Polls at most 500 times at 10 ms each, about 5 s of real time, and stops at the first
        // city.
        for (int i = 0; i < 500 && cities.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Comparing whole lists also fails on a second broadcast or a null city, not only on a
        // wrong one.
        assertEquals(Arrays.asList("深圳市"), cities);
    }
}
