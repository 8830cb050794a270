package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.tapMenuItem;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.toast;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.waitFor;
import static com.dordavia.iface.fragment.DeviceDetailSocketTempViewFragmentTest.pickTemperature;
import static com.dordavia.iface.fragment.DeviceDetailSocketTimeViewFragmentTest.signIn;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.tapTitleRight;
import static com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest.top;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.confirmDialog;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.common.QRCodeDecodeFragmentTest;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.RemoterTempDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 15, AC remotes: temperature tasks with commands chosen on the AC panel, kept locally and on the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDetailRemoterTempViewFragmentTest {
    /**
     * One remote ID serves as the local remote's key, the cloud's SlaveCode and the DAO lookups.
     */
    static final String AC = "900001";
    CloudServer cloud;
    Context app;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns();
        app = RuntimeEnvironment.getApplication();
        AppUtils.copyDatabase(app);
        QRCodeDecodeFragmentTest.saveMaster(app);
    }

    @After
    public void tearDown() {
        DeviceDetailGateFragmentTest.closeAll();
        cloud.stop();
    }

    /** An AC remote (美的, model 1003) saved as its page saves a new one. */
    public static SlaverModel addAc(Context app) {
        RemoterModel remoter = new RemoterModel();
        remoter.remoterID = AC;
        remoter.name = "空调";
        remoter.modeType = 102;
        remoter.m_code = "1003";
        remoter.currentStatus = "0◆1◆9◆0◆0"; // power, mode, temperature, direction, speed as the page's save stores them
        RemoterDao.insertRemoter(app, remoter);
        SlaverDao.insertSlaver(app, SlaverModel.Remoter2Slave(app, remoter));
        // Returns the first stored slaver, which is this remote when no other slaver was saved
        // before it.
        return (SlaverModel) SlaverDao.loadAllSlavers(app).get(0);
    }

    /**
     * A command button opens the AC panel page, and saving there returns to the task editor. The
     * 600 ms pause keeps the save tap from being dropped as too close to the previous tap.
     */
    static void chooseCommand(DeviceDetailActivity a, int button) throws InterruptedException {
        a.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(a) instanceof DeviceDetailACRemoterSeleteCMDFragment);
        Thread.sleep(600);
        top(a).getView().findViewById(R.id.btnSaveCMD).performClick();
        ShadowLooper.idleMainLooper();
    }

    JSONArray cloudTasks(String token) throws Exception {
        // The signed-in user's token is needed to read the cloud's tasks for this remote.
        return post(cloud, "SelectTask", new JSONObject().put("token", token).put("Type", 2).put("SlaveCode", AC)).getJSONArray("data");
    }

    @Test
    public void acTemperatureTaskIsAddedEditedAndDeleted() throws Exception {
        // signIn returns the token used for the cloud queries below.
        String token = signIn(cloud);
        DeviceDetailActivity a = DeviceDetailSocketFragmentTest.open(addAc(app));
        assertTrue(UserLoginFragmentTest.waitForReply()); // the model's key file comes from the cloud
        tapMenuItem(a, 1);
        assertTrue(top(a) instanceof DeviceDetailRemoterTempViewFragment);
        assertTrue(UserLoginFragmentTest.waitForReply()); // and so does the task list
        tapTitleRight(a);
        assertTrue(top(a) instanceof DeviceDetailRemoterTempEditFragment);
        // Only the open side is filled in, so the saved task has an open temperature and command
        // and leaves the close side empty.
        pickTemperature(a, R.id.btnremoterOpentemp, 28);
        chooseCommand(a, R.id.btnremoterOpenCmd);
        assertTrue(top(a) instanceof DeviceDetailRemoterTempEditFragment);
        String label = ((TextView) a.findViewById(R.id.btnremoterOpenCmd)).getText().toString();
        // The button label is the chosen command's text, which ends with the panel's 25℃. The same
        // label is then stored in the cloud as OpenRemark.
        assertTrue(label, label.endsWith("25℃"));
        Thread.sleep(600);
        a.findViewById(R.id.btnSubmitRemoteTemp).performClick();
        // Saving is done once the local table holds one task for this remote; the cloud is read
        // only after that.
        assertTrue(waitFor(() -> RemoterTempDao.countTempRemoters(app, AC) == 1));
        JSONObject task = cloudTasks(token).getJSONObject(0);
        assertEquals("28", task.getString("OpenTempe"));
        assertEquals(label, task.getString("OpenRemark"));
        assertTrue(task.getString("CommandOpen").length() > 0);
        // The remote was new, so the device list went to the cloud first.
        assertEquals(1, post(cloud, "DownloadFaceSlaveDevice", new JSONObject().put("token", token).put("ControlID", "ACCF23000001")).getJSONArray("data").length());

        ListView list = (ListView) a.findViewById(R.id.tempListView);
        // After saving, the editor returns to the task list, which must show the one task before
        // it can be tapped.
        assertTrue(waitFor(() -> top(a) instanceof DeviceDetailRemoterTempViewFragment && list.getCount() == 1));
        // Tapping row 0 opens that task in the editor. Its view argument is null, since only the
        // position is used here.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        pickTemperature(a, R.id.btnremoterClosetemp, 22);
        chooseCommand(a, R.id.btnremoterCloseCmd);
        Thread.sleep(600);
        a.findViewById(R.id.btnSubmitRemoteTemp).performClick();
        assertTrue(waitFor(() -> top(a) instanceof DeviceDetailRemoterTempViewFragment));
        task = cloudTasks(token).getJSONObject(0);
        assertEquals("22", task.getString("CloseTempe"));
        // Editing the close side keeps the open temperature of 28, in the cloud as well as in the
        // local row.
        assertEquals("28", task.getString("OpenTempe"));
        assertEquals("22", RemoterTempDao.queryTempRemoters(app, AC).get(0).offTemp);

        // The long-click listener is called directly to ask for deletion, and the confirm dialog
        // then carries it out.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirmDialog();
        assertTrue(waitFor(() -> RemoterTempDao.countTempRemoters(app, AC) == 0));
        // Deletion empties both the local table and the cloud's task list.
        assertEquals(0, cloudTasks(token).length());
    }

    // A task needs a temperature and a command: each missing part is named, and nothing is saved.
    @Test
    public void temperatureAndCommandAreRequired() throws Exception {
        signIn(cloud);
        DeviceDetailActivity a = DeviceDetailSocketFragmentTest.open(addAc(app));
        assertTrue(UserLoginFragmentTest.waitForReply());
        tapMenuItem(a, 1);
        assertTrue(UserLoginFragmentTest.waitForReply());
        tapTitleRight(a);
        Thread.sleep(600);
        a.findViewById(R.id.btnSubmitRemoteTemp).performClick();
        // With nothing chosen, the first missing part is reported.
        assertEquals("请至少执行一条指令！", toast());
        pickTemperature(a, R.id.btnremoterOpentemp, 28);
        Thread.sleep(600);
        a.findViewById(R.id.btnSubmitRemoteTemp).performClick();
        // With only a temperature, the missing command is reported, and the local table stays
        // empty.
        assertEquals("请至少选择一条执行指令！", toast());
        assertEquals(0, RemoterTempDao.countTempRemoters(app, AC));
    }
}
