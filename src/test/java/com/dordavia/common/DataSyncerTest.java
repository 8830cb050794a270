/*
 * Robolectric tests for backup to the cloud and restore, both started from the personal center's
 * buttons, run against the local CloudServer that Start.startStandIns launches. Each test
 * registers a user and logs in through the main screen, then opens the personal center by clicking
 * the home screen's name. Before logging in, a test may save a master, in which case login leaves
 * the user in a family. The backup test stores a socket, a scene with one command and a custom
 * remote, backs them up and checks the server's copies. It then wipes the phone, restores, and
 * sends the restored remote's power key to a master stub. The other test checks that backup is
 * refused outside a family and that nothing reaches the server.
 */
package com.dordavia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SceneDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.activity.PersonalCenterActivity;
import com.dordavia.iface.fragment.DeviceDetailGateFragmentTest;
import com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest;
import com.dordavia.iface.fragment.PersonalMainFragment;
import com.dordavia.iface.fragment.UserLoginFragmentTest;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;

import java.util.List;

import org.json.JSONArray;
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

/** Backup of devices, scenes and remotes to the cloud, and restore, from the personal center's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DataSyncerTest {
    CloudServer cloud;
    MainActivity main;
    PersonalCenterActivity center;

    MasterGatewayStub master;

    @After
    public void tearDown() {
        // Closes what the tests opened: the master stub, any loading dialogs and the cloud server.
        // Nothing from one test stays open into the next.
        DeviceDetailGateFragmentTest.closeAll();
        if (master != null) master.close();
        LoadingDialog.dismissAll();
        // cloud is set by loginWithMaster, which each test calls first.
        cloud.stop();
    }

    /** Logs in on a phone that has set up its master (so the master is registered and the user becomes its family's admin). */
    void loginWithMaster(boolean masterSetUp) throws Exception {
        cloud = Start.startStandIns();
        UserLoginFragmentTest.register(cloud, "13500135000", "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A saved master flagged for upload is what lets login put the user in a family. Without
        // it, hasJoinedFamily stays false, which the wait below expects in that case.
        if (masterSetUp) {
            MasterModel master = new MasterModel();
            master.mac = "ACCF23000001";
            master.Name = "iFace SP1";
            DevicePrefs.saveMasterDevice(main, master);
            AppUtils.putBoolean(main, "isneedUploadMasterInfo", true);
        }
        main.findViewById(R.id.btnBtnLogin).performClick();
        ShadowLooper.idleMainLooper();
        UserLoginFragmentTest.login(main, "13500135000", "secret1");
        // Waits until login has finished and the family state matches what was set up.
        UserLoginFragmentTest.waitFor(() -> AppUtils.isLoggedIn(main) && AppUtils.hasJoinedFamily(main) == masterSetUp);
        main.findViewById(R.id.home_name).performClick();
        // Building the personal center from the intent that the home-name click started opens it
        // the way the app would.
        center = Robolectric.buildActivity(PersonalCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    void tap(int id) throws InterruptedException {
        // Pauses 600 ms before each click; idling the looper afterwards runs the work the click
        // posted.
        Thread.sleep(600);
        center.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    DataSyncer syncer() {
        // The DataSyncer belongs to the personal center's main fragment, so the tests read its
        // counters and flags from there.
        return ((PersonalMainFragment) center.getSupportFragmentManager().findFragmentById(R.id.main_content)).backupTask;
    }

    String serverData(String method) throws Exception {
        // Asks the cloud what it holds for this master under the logged-in user's token, and
        // returns the data field as a string.
        return UserLoginFragmentTest.post(cloud, method, new JSONObject().put("token", AppUtils.getToken(center))
                .put("ControlID", "ACCF23000001")).getString("data");
    }

    @Test
    public void backupThenRestoreOnAnEmptyPhone() throws Exception {
        loginWithMaster(true);
        SlaverModel socket = new SlaverModel();
        socket.name = "客厅插座";
        socket.baseType = 2;
        socket.type = 1;
        socket.mac = "11223344";
        socket.ralayMac = "000000000000";
        // Stored only in the local database; the backup is what sends it to the server.
        SlaverDao.insertSlaver(center, socket);
        SceneModel scene = new SceneModel();
        scene.name = "回家";
        scene.sceneID = 7;
        scene.imgPath = "";
        SceneDao.insertScene(center, scene);
        SceneCmdModel cmd = new SceneCmdModel();
        cmd.sceneID = 7;
        cmd.num = 1;
        cmd.name = "客厅插座";
        cmd.mac = "11223344";
        cmd.cmd = true;
        cmd.Interval = 500;
        SceneCmdDao.insert(center, cmd);
        CusRemoteModel remote = new CusRemoteModel(); // a custom TV as its screen saves it, with its power key learned
        remote.DeviceName = "卧室电视";
        remote.DeviceParentType = 1008;
        remote.SlaveCode = "C0DE0001";
        remote.DeviceContent = "{\"power\":\"0102030405\"}";
        CusRemoteDao.insert(center, remote);

        tap(R.id.backup);
        // Waits until the syncer's upload count reaches 4 before checking results.
        UserLoginFragmentTest.waitFor(() -> syncer().uploaded == 4);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the progress poll, 300 ms on, closes its dialog
        assertTrue(UserLoginFragmentTest.waitForReply());
        assertTrue(syncer().connected);
        // Both lists are empty after a successful backup.
        assertTrue(SlaverDao.loadSlaversExcludingTypes(center).isEmpty() && CusRemoteDao.getUnsyncedRemotes(center).isEmpty());
        assertTrue(serverData("DownloadFaceSlaveDevice").contains("客厅插座"));
        assertTrue(serverData("DownloadFamilyScene").contains("回家"));
        assertTrue(serverData("DownloadFaceCustomDevice").contains("卧室电视"));

        // A new phone: nothing stored locally, then restore.
        AppUtils.clearLocalData(center);
        // The custom remote is also deleted by its slave code, so only the restore can bring it
        // back.
        CusRemoteDao.deleteBySlaveCode(center, "C0DE0001", 0);
        tap(R.id.download);
        // Restore asks for confirmation before it starts.
        UserLoginFragmentTest.confirmDialog();
        // The test treats a retries count of 9 as the end of the restore before reading the
        // database.
        UserLoginFragmentTest.waitFor(() -> syncer().retries == 9);
        assertTrue(syncer().enabled);
        List<SlaverModel> slavers = SlaverDao.loadAllSlavers(center);
        assertEquals(1, slavers.size());
        assertEquals("客厅插座", slavers.get(0).name);
        assertEquals("11223344", slavers.get(0).mac);
        List<SceneModel> scenes = SceneDao.queryScenes(center);
        assertEquals("回家", scenes.get(0).name);
        // Looked up by the id of the restored scene, not by the 7 it was saved with.
        SceneCmdModel restored = (SceneCmdModel) SceneCmdDao.queryBySceneId(center, scenes.get(0).sceneID).get(0);
        assertEquals("11223344", restored.mac);
        CusRemoteModel tv = (CusRemoteModel) CusRemoteDao.getActiveRemotes(center).get(0);
        assertEquals("卧室电视", tv.DeviceName);
        assertEquals(1008, tv.DeviceParentType);
        assertEquals("", tv.SlaveMiddleCode); // backed up with no relay, so its menu offers 中继设备
        assertEquals("0102030405", new JSONObject(tv.DeviceContent).getString("power"));
        master = DeviceDetailSocketFragmentTest.startMaster(center); // its power key goes out as before the backup
        Thread.sleep(600);
        // Converted to a SlaverModel so the socket detail screen can open the remote and press its
        // custom power key.
        DeviceDetailSocketFragmentTest.open((SlaverModel) CusRemoteDao.toSlaverModels(List.of(tv)).get(0))
                .findViewById(R.id.tvPower_cus).performClick();
        // The code the master stub receives must equal the learned code that went through backup
        // and restore.
        assertTrue(UserLoginFragmentTest.waitFor(() -> "0102030405".equals(master.getIrCode())));
    }

    @Test
    public void backupOutsideAFamilyIsRefused() throws Exception {
        // With no saved master, login leaves the user outside any family.
        loginWithMaster(false);
        tap(R.id.backup);
        // The latest dialog must show the not-in-family message.
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
        assertEquals(center.getString(R.string.string_nojoinFamily), shown);
        // Gives any upload that might still start time to arrive before the server is checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // An empty JSON array means the server holds no slave devices for this master.
        assertEquals(new JSONArray().toString(), serverData("DownloadFaceSlaveDevice"));
    }
}
