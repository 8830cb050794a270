/*
 * Robolectric tests that drive the fence scheduler through its location engine. Each test puts a
 * network fix on the shadow LocationManager, adds fences, asks the engine for a fix and reads back
 * the alarm the scheduler then sets. Delays are compared after rounding to ten seconds, so the
 * real time spent waiting does not skew them. The last test runs under the app's own Application
 * class. It checks that starting the app's location client sets up the service's state and
 * scheduler, and that stopping the client clears it.
 */
package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dordavia.Start;
import com.dordavia.common.MyApplication;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Job 42: the app's location service takes its client's messages and makes its fence scheduler, which sets its alarm by the distance to its fences; a due alarm asks for a new fix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FenceLocationSchedulerTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    FenceLocationScheduler scheduler;
    LocationEngine engine;

    @Before
    public void setUp() {
        engine = new LocationEngine(app, new LocationClientOption());
        scheduler = new FenceLocationScheduler(app, engine);
        ShadowLooper.idleMainLooper(); // the engine takes the scheduler's listener
        // A fresh list, so each test starts with no fences and has only those it adds through
        // fence.
        scheduler.fences = new ArrayList();
    }

    /** The device's position, as the network gives it. */
    void at(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(50);
        fix.setTime(System.currentTimeMillis());
        // Enabling the provider and setting its last known location gives the next requestLocation
        // this fix.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    void fence(double latitude, double longitude) {
        FenceInfo fence = new FenceInfo();
        fence.latitude = latitude;
        fence.longitude = longitude;
        // Every fence in these tests is 200 m in radius.
        fence.radius = 200;
        scheduler.fences.add(fence);
    }

    /** Waits for the fix the engine was asked for, and gives the delay of the alarm then set. */
    long nextAlarmDelay() throws InterruptedException {
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Polls up to 40 times at 50 ms, about two seconds. Idling the main looper on each pass
        // lets queued callbacks run and set the alarm.
        for (int i = 0; i < 40 && alarm == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            alarm = alarms.peekNextScheduledAlarm();
        }
        // Rounds the delay to the nearest 10 s. For example, an alarm due in 119970 ms gives
        // round(11.997) = 12, times 10000 = 120000. A result of -1 means no alarm appeared within
        // the wait.
        return alarm == null ? -1 : Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 10000.0) * 10000;
    }

    @Test
    public void alarmFollowsTheDistanceAndADueAlarmLocatesAgain() throws Exception {
        at(22.54, 114.06);
        fence(22.558, 114.06); // 2 km north: 1.55 km between the circles
        engine.requestLocation();
        // With the fence about 2 km away, the scheduler waits two minutes.
        assertEquals(120000, nextAlarmDelay());
        // Half a minute later the device is inside the fence; the due alarm asks for a fix.
        scheduler.lastLocateTime -= 30000;
        at(22.557, 114.06);
        // getNextScheduledAlarm also takes the alarm off the shadow's queue, so the next
        // nextAlarmDelay sees only the alarm set after the new fix.
        ShadowAlarmManager.ScheduledAlarm due = alarms.getNextScheduledAlarm();
        Thread.sleep(1000); // the location client takes one request a second
        // Sending the alarm's PendingIntent delivers it as if it had fired.
        due.operation.send();
        // Once the device is inside the fence, the next alarm comes in 10 s and the fence counts
        // one trigger.
        assertEquals(10000, nextAlarmDelay());
        assertEquals(1, ((FenceInfo) scheduler.fences.get(0)).triggerCount);
    }

    @Test
    public void farFencesWaitLongerAndNoFixRetriesInTwoMinutes() throws Exception {
        at(22.54, 114.06);
        fence(22.64, 114.06); // 11 km
        engine.requestLocation();
        assertEquals(600000, nextAlarmDelay());
        // Takes the ten-minute alarm off the queue, so the delay read next belongs to the retry.
        alarms.getNextScheduledAlarm();
        scheduler.lastLocateTime = 0;
        // With the network provider off, the request yields no fix and the scheduler retries in
        // two minutes.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Thread.sleep(1000);
        engine.requestLocation();
        assertEquals(120000, nextAlarmDelay());
    }

    @Test
    public void withoutFencesNoFixIsAsked() throws Exception {
        at(22.54, 114.06);
        // Emptied first, so a fix written by the alarm would show up in the assertion below.
        LastLocationCache.getInstance().currentData = null;
        scheduler.setAlarm(10000);
        // The fence list from setUp is still empty, so firing the alarm must leave the cache null.
        alarms.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        assertNull(LastLocationCache.getInstance().currentData);
    }

    @Test
    @Config(application = MyApplication.class)
    public void theAppsClientStartsTheServiceWhoseSchedulerWaitsForFences() throws Exception {
        // Gives the app's client the Shenzhen fix and the geocoder result it reads.
        Start.fixInShenzhen();
        LocationClient client = ((MyApplication) app).locationClient;
        LocationClientOption option = new LocationClientOption(); // as the home screen sets it
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setNeedDeviceDirect();
        option.setAddrType("all");
        client.setLocOption(option);
        // Cleared before start, so the assertion below shows that starting the client set it.
        OnDemandLocator.getInstance().active = false;
        client.start();
        ShadowLooper.idleMainLooper();
        assertTrue(LocationService.serviceStarted); // 0
        assertTrue(LocationService.clients.contains(client.messenger)); // 11
        assertEquals("all", LocationService.option.getString("addrType")); // 15
        assertTrue(OnDemandLocator.getInstance().active); // 22
        scheduler = LocationService.fenceScheduler;
        // No alarm is pending until a fence exists.
        assertNull(alarms.peekNextScheduledAlarm()); // the app sets no fence
        scheduler.fences = new ArrayList();
        fence(22.558, 114.06);
        // The request goes through the service's own engine, so the two-minute alarm comes from
        // the scheduler the service made.
        scheduler.engine.requestLocation();
        assertEquals(120000, nextAlarmDelay());
        client.start();
        ShadowLooper.idleMainLooper();
        assertSame(scheduler, LocationService.fenceScheduler); // a second start keeps the service's one scheduler
        client.stop();
        ShadowLooper.idleMainLooper();
        // Passes only when the service reports stopped and no longer lists the client's messenger.
        assertFalse(LocationService.serviceStarted || LocationService.clients.contains(client.messenger)); // 1
    }
}
