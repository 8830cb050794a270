package com.dordavia.iface.activity;

import static com.dordavia.iface.fragment.UserLoginFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest;
import com.dordavia.common.QRCodeDecodeFragmentTest;
import com.dordavia.iface.model.NfcCmdModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 37: a device command chosen and written to a tag, and a tag read that sends its command to the master.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    MasterGatewayStub master;

    @Before
    public void setUp() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        QRCodeDecodeFragmentTest.saveMaster(app);
        DevicePrefs.setMasterLanIp(app, "127.0.0.1");
        SlaverModel plug = new SlaverModel();
        plug.name = "客厅插座";
        plug.baseType = 2;
        plug.type = 2;
        plug.mac = "0A0B0C0D";
        SlaverDao.insertSlaver(app, plug);
    }

    @After
    public void tearDown() {
        LoadingDialog.dismissAll();
        if (master != null) master.close();
    }

    /** A tag with no NDEF support (NFC-A only), as the reader hands it over. */
    static Tag plainTag() {
        return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {1}, new Bundle[] {new Bundle()}, 1L);
    }

    /** A writable NDEF tag; its tag service (the hidden INfcTag) keeps what is written to it in written[0]. */
    static Tag ndefTag(NdefMessage[] written) throws Exception {
        Bundle ndef = new Bundle();
        ndef.putInt("ndefmaxlength", 1024);
        ndef.putInt("ndefcardstate", 2); // read-write
        Class<?> service = Class.forName("android.nfc.INfcTag");
        Object tagService = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (p, m, args) -> {
            if (m.getName().equals("ndefWrite")) written[0] = (NdefMessage) args[1];
            return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? (Object) 0 : null;
        });
        Tag tag = Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, service)
                .newInstance(new byte[] {1, 2, 3, 4}, new int[] {6}, new Bundle[] {ndef}, 1, 1L, tagService);
        // Robolectric's shadow of connect() does not mark the tag; mark it connected to NDEF as a device's connect() does.
        Tag.class.getMethod("setConnectedTechnology", int.class).invoke(tag, 6);
        return tag;
    }

    @Test
    public void aChosenCommandIsWrittenToATagThatCanHoldIt() throws Exception {
        ActivityController<NFCActivity> controller = Robolectric.buildActivity(NFCActivity.class,
                new Intent(app, NFCActivity.class).putExtra("create", true)).setup();
        NFCActivity nfc = controller.get();
        ListView devices = (ListView) nfc.findViewById(R.id.listNfccmdDevices);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick(); // "on"
        assertEquals("A10A0B0C0D0000000000000000", nfc.writeCmd.cmd);
        // The tag is tapped: the foreground dispatch brings it to the open screen.
        controller.pause().newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, plainTag())).resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.string_NFCnoSupportNDEF), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtInfo)).getText().toString());
        // An NDEF tag is tapped: the command goes onto it as a text record.
        NdefMessage[] written = new NdefMessage[1];
        controller.pause().newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ndefTag(written))).resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        NdefRecord record = written[0].getRecords()[0];
        assertEquals(NdefRecord.TNF_WELL_KNOWN, record.getTnf());
        assertTrue(java.util.Arrays.equals(NdefRecord.RTD_TEXT, record.getType()));
        assertEquals("A10A0B0C0D0000000000000000", NfcCmdModel.parsenfcData(new String(record.getPayload(), StandardCharsets.UTF_8)).cmd);
        assertEquals(app.getString(R.string.string_NFCwriteSucceed), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void anAcCommandChosenOnItsPageReachesTheNfcPage() throws Exception {
        com.dordavia.stub.CloudServer cloud = com.dordavia.Start.startStandIns();
        com.dordavia.util.AppUtils.copyDatabase(app);
        com.dordavia.iface.fragment.DeviceDetailRemoterTempViewFragmentTest.addAc(app);
        // The remote's own page, used before, keeps its model's key file from the cloud.
        Robolectric.buildActivity(DeviceDetailActivity.class, new Intent(app, DeviceDetailActivity.class)
                .putExtra("slaverModel", (SlaverModel) SlaverDao.loadAllSlavers(app).get(1))).setup();
        assertTrue(waitFor(() -> java.util.Arrays.stream(app.fileList()).anyMatch(f -> f.startsWith("KeyFile_1"))));
        cloud.stop();
        NFCActivity nfc = Robolectric.buildActivity(NFCActivity.class,
                new Intent(app, NFCActivity.class).putExtra("create", true)).setup().get();
        ListView devices = (ListView) nfc.findViewById(R.id.listNfccmdDevices);
        devices.performItemClick(devices.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        Thread.sleep(600);
        nfc.findViewById(R.id.btnSaveCMD).performClick(); // the command page's 25℃
        ShadowLooper.idleMainLooper();
        assertEquals("自动25℃", nfc.writeCmd.action);
        assertTrue(nfc.writeCmd.cmd.length() > 0);
        assertEquals(android.view.View.GONE, nfc.findViewById(R.id.main_content).getVisibility()); // the NFC page again
    }

    @Test
    public void aReadTagSendsItsCommandToTheMaster() throws Exception {
        String json = "{\"name\":\"客厅插座\",\"cmd\":\"A10A0B0C0D0000000000000000\",\"action\":\"开启\",\"type\":1}";
        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0],
                ("\u0002en" + json).getBytes(StandardCharsets.UTF_8));
        Intent tapped = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(record)});
        master = DeviceDetailSocketFragmentTest.startMaster(app); // on the LAN, at a free port
        Robolectric.buildActivity(NFCActivity.class, tapped).setup();
        waitFor(() -> master.isOn("0A0B0C0D", 0));
        assertTrue(master.isOn("0A0B0C0D", 0));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("客厅插座" + app.getString(R.string.string_openSucceed),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTip)).getText().toString());
    }
}
