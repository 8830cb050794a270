/*
 * Tests wall switches of one to three channels against the master stub started by the plug page
 * test. Each test stores the switch with its channel count in tag and in the socket table, then
 * opens its page. A tap on a channel button must change that channel on the master and the
 * button's selected state. A fresh page reads the states back from the master. A timer saved for
 * one channel writes a per-channel command to the cloud.
 */
package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.open;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.top;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.dordavia.Start;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 16: wall switches with one to three channels, each switched through the master, and a timer for one channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDetailSwitchwithTagFragmentTest {
    /**
     * The switch's own code, distinct from the plug's, so its master state and cloud tasks stay
     * separate.
     */
    static final String SWITCH = "1A2B3C4D";
    CloudServer cloud;
    MasterGatewayStub master;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        app = RuntimeEnvironment.getApplication();
        // The same master setup as the plug page test: a stub on a loopback port stored as the
        // master's LAN address.
        master = DeviceDetailSocketFragmentTest.startMaster(app);
    }

    @After
    public void tearDown() {
        DeviceDetailGateFragmentTest.closeAll();
        master.close();
        cloud.stop();
    }

    /**
     * Stores the switch the way addDevice stores a plug. tag holds the number of channels, which
     * decides how many channel buttons the page shows.
     */
    static DeviceDetailActivity openSwitch(Context app, int channels) {
        SlaverModel slaver = new SlaverModel();
        slaver.name = "客厅开关";
        slaver.baseType = 1;
        slaver.type = 1;
        slaver.tag = channels;
        slaver.mac = SWITCH;
        SlaverDao.insertSlaver(app, slaver);
        SocketDao.insertAll(app, Arrays.asList(SlaverModel.Slave2Socket(app, slaver)));
        return open(slaver);
    }

    /**
     * Each tap waits first so that taps on different buttons are not taken as repeats and dropped.
     */
    static void tap(View button) throws InterruptedException {
        Thread.sleep(550); // taps closer than 500 ms apart are dropped
        button.performClick();
    }

    @Test
    public void eachChannelOfAThreeWaySwitchIsSwitchedOnAndOff() throws Exception {
        DeviceDetailActivity a = openSwitch(app, 3);
        View first = a.findViewById(R.id.switchTag1), second = a.findViewById(R.id.switchTag2), third = a.findViewById(R.id.switchTag3);
        tap(second);
        assertTrue(waitFor(() -> second.isSelected()));
        // Buttons are numbered from 1 and master channels from 0, so switchTag2 drives channel 1.
        assertTrue(master.isOn(SWITCH, 1));
        assertEquals("客厅开关打开成功", toast());
        tap(third);
        assertTrue(waitFor(() -> third.isSelected()));
        assertTrue(master.isOn(SWITCH, 2));
        // The first channel was never tapped, so its button and its master channel both stay off.
        assertFalse(first.isSelected() || master.isOn(SWITCH, 0));
        tap(second);
        assertTrue(waitFor(() -> !second.isSelected()));
        assertFalse(master.isOn(SWITCH, 1));
        // Turning the second channel off leaves the third as it was: each channel is switched on
        // its own.
        assertTrue(master.isOn(SWITCH, 2));
        assertEquals("客厅开关关闭成功", toast());
    }

    // The page reads the channels' states from the master, and shows as many buttons as the switch has channels.
    @Test
    public void stateIsReadOnOpeningAndButtonsFollowTheChannelCount() throws Exception {
        DeviceDetailActivity a = openSwitch(app, 2);
        // A two-channel switch gets no third button, so its lookup returns null.
        assertNull(a.findViewById(R.id.switchTag3));
        View second = a.findViewById(R.id.switchTag2);
        tap(second);
        assertTrue(waitFor(() -> master.isOn(SWITCH, 1)));
        a.finish();
        // The switch is reloaded from the stored table into a new page. The stub still has channel
        // 1 on, so that state can only come from the page's query to the master.
        DeviceDetailActivity again = open((SlaverModel) SlaverDao.loadAllSlavers(app).get(0));
        assertTrue(waitFor(() -> again.findViewById(R.id.switchTag2).isSelected()));
        assertFalse(again.findViewById(R.id.switchTag1).isSelected());
    }

    // A timer for the second channel of a three-way switch is saved for that channel.
    @Test
    public void timerIsSavedForThePickedChannel() throws Exception {
        // Timers need a signed-in user, as the timer tests show.
        String token = DeviceDetailSocketTimeViewFragmentTest.signIn(cloud);
        DeviceDetailActivity a = openSwitch(app, 3);
        tap(a.findViewById(R.id.task_fortime));
        ShadowLooper.idleMainLooper();
        DeviceDetailSocketFragmentTest.tapTitleRight(a);
        DeviceDetailSocketTimeViewFragmentTest.check(a, R.id.time_on, true);
        DeviceDetailSocketTimeViewFragmentTest.pickTime(a, R.id.time_on_time, 7, 30);
        // The channel buttons on the timer edit page choose which channel the timer drives.
        top(a).getView().findViewById(R.id.switchTag2).performClick();
        a.findViewById(R.id.save_time).performClick();
        assertTrue(waitFor(() -> top(a) instanceof DeviceDetailSocketTimeViewFragment));
        JSONObject task = UserLoginFragmentTest.post(cloud, "SelectTask", new JSONObject().put("token", token).put("Type", 1).put("SlaveCode", SWITCH))
                .getJSONArray("data").getJSONObject(0);
        // This suffix differs from the single-channel plug's all-zero one, which shows the second
        // channel was recorded.
        assertEquals("ACCF23000001" + SWITCH + "000100000000", task.getString("CommandData"));
    }
}
