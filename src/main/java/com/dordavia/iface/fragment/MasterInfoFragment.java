/*
 * Displays the host's status, network address, run time, temperature, model and firmware version,
 * and drives a firmware download and update. onActivityCreated compares the host's version with
 * hardware data cached in SharedPreferences to decide whether an update exists. It then registers
 * a receiver for update and status broadcasts and requests a status read. Pressing the update
 * button downloads the firmware file on a background thread, whose DownloadListener callbacks post
 * codes 100, 101 and 102 to mainHandler so the UI changes on that handler's looper;
 * startFirmwareUpdate then pushes the file through FirmwareUpdateHelper. The paused flag, the
 * receiver registration and the UDP senders are set up on create or resume and torn down in
 * onPause.
 */
package com.dordavia.iface.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.FirmwareUpdateHelper;
import com.dordavia.common.TitleBar;
import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.ConfigActivity;
import com.dordavia.iface.model.HardwareModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.ApkDownloadThread;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.DownloadListener;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.NetworkChecker;

public class MasterInfoFragment extends BaseFragment implements View.OnClickListener, DownloadListener {
    /**
     * Message codes mainHandler receives: onProgress sends progressMessage with the percent in
     * arg1, onFinish sends finishMessage and onError sends failedMessage.
     */
    static final int progressMessage = 100;
    static final int finishMessage = 101;
    static final int failedMessage = 102;
    UdpSocketClient commandSender;
    MasterModel masterModel;
    HardwareModel hardwareModel;
    FirmwareUpdateHelper firmwareLoader;
    TextView statusText;
    TextView runModeText;
    LinearLayout infoLayout;
    ProgressBar progressBar;
    TextView updateStatusText;
    TextView newVersionTip;
    TextView dialogTitle;
    ProgressBar dialogProgress;
    Dialog progressDialog;
    private View rootView;
    private TextView macText;
    private TextView runTimeText;
    private TextView tempText;
    private TextView versionText;
    private TextView firmwareVersionText;
    private TextView ipText;
    private TextView portText;
    private UdpSocketClient backupCommandSender;
    private BroadcastReceiver updateReceiver;
    private IntentFilter updateFilter;
    /**
     * Tracks whether updateReceiver is currently registered, so onPause never unregisters it twice
     * and onResume registers it again only after a pause.
     */
    private boolean receiverRegistered = false;
    private final String tag = "MasterInfoFragment";
    Button updateButton;
    /**
     * Download address taken from the cached hardware data; it stays null when no newer firmware
     * was found, which makes onClick report the firmware as current.
     */
    private String updateUrl;
    private boolean updating = false;
    UdpAutoSwitchUtils statusPoller;
    /**
     * Four hex digits appended to both the A6 and AC commands.
     */
    String hostId = "0000";
    ApkDownloadThread firmwareDownloader;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment, and downloader callbacks are handled there.
     */
    private Handler mainHandler = new Handler(new DownloadProgressHandler(this));
    Handler statusHandler = new Handler(new MasterInfoMessageHandler(this));
    /**
     * Name of the firmware file, used by both the downloader and startFirmwareUpdate; for example,
     * a version name of 2.1 gives wifi_2.1.bin.
     */
    String firmwareFileName;
    /**
     * True between onPause and onResume, and after markPaused; updateRunStatus and updateHostInfo
     * do nothing while it is set.
     */
    boolean paused = false;

    // Checks the downloaded firmware file and starts sending it to the host
    static void startFirmwareUpdate(MasterInfoFragment fragment) {
        // Each step runs only if the previous one succeeded, and each failure shows its own toast
        // and leaves the update button enabled.
        fragment.firmwareLoader = new FirmwareUpdateHelper(fragment.mActivity);
        if (!fragment.firmwareLoader.loadMac()) {
            AppUtils.showToast(fragment.mActivity, R.string.string_initFailed_retry);
        } else if (!fragment.firmwareLoader.loadFirmware(fragment.firmwareFileName)) {
            AppUtils.showToast(fragment.mActivity, R.string.string_readFileFailed);
        } else if (!fragment.firmwareLoader.parseFirmware()) {
            AppUtils.showLongToast(fragment.mActivity, R.string.string_parseFileFailed);
        } else if (!fragment.firmwareLoader.startUdpSender()) {
            AppUtils.showToast(fragment.mActivity, R.string.string_remoterModeCannotUpdate);
        } else {
            // Disabling the button before the thread starts stops a second press from starting
            // another transfer.
            fragment.updateButton.setEnabled(false);
            new Thread(new LooperThreadRunnable(fragment)).start();
        }
    }

    /**
     * Always returns true after setting the flag.
     */
    static boolean markPaused(MasterInfoFragment fragment) {
        fragment.paused = true;
        return true;
    }

    static void openConfig(MasterInfoFragment fragment) {
        Intent intent = new Intent(fragment.mActivity, ConfigActivity.class);
        intent.putExtra("fragmentType", 13);
        fragment.startActivity(intent);
        fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    // Sends the "A6" read-host-ID command over the current connection
    static void sendReadHostIdCommand(MasterInfoFragment fragment) {
        // The frame is "A6", the upper-case host MAC and hostId as hex, converted to bytes with a
        // checksum added; for example, a 12-digit MAC gives 18 hex digits, or 9 bytes, before the
        // checksum.
        byte[] command = ByteUtils.appendChecksum(ByteUtils.hexToBytes("A6" + DevicePrefs.getMasterMacUpper(fragment.mActivity)
                + fragment.hostId));
        new StringBuilder("读主机ID发送指令：").append(ByteUtils.bytesToHex(command));
        // Nothing is sent when the sender is null, as after onPause.
        if (fragment.commandSender != null) {
            fragment.commandSender.send(command);
        }
    }

    // Reopens the connection and sends the "AC" command after a short delay
    static void reconnectAndSendCommand(MasterInfoFragment fragment) {
        // Replaces any open sender with a fresh one before the command is built.
        fragment.startCommandSender();
        String payload = DevicePrefs.getMasterMacUpper(fragment.mActivity) + "00000000";
        // This frame is "AC", the MAC, eight zero digits and hostId, and no checksum is appended
        // at this step.
        byte[] command = ByteUtils.hexToBytes("AC" + payload + fragment.hostId);
        // The send runs 200 ms later, after the new sender's thread has been started.
        new Handler().postDelayed(new TempCommandRunnable(fragment, command), 200L);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_master_info, container, false);
        this.rootView.setOnTouchListener(this);
        AppUtils.initActivity(this.mActivity);
        return this.rootView;
    }

    @Override
    public final void onProgress(int progress) {
        // Called on the download thread; the percent travels in arg1 so mainHandler can update the
        // progress views on its own looper.
        Message message = this.mainHandler.obtainMessage();
        message.what = progressMessage;
        message.arg1 = progress;
        this.mainHandler.sendMessage(message);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mListener.onPositionChanged(26, 0);
        this.masterModel = DevicePrefs.getMasterDevice(this.mActivity);
        this.macText = (TextView) this.mActivity.findViewById(R.id.txtMasterMac);
        this.statusText = (TextView) this.mActivity.findViewById(R.id.txtMasterStatus);
        this.runModeText = (TextView) this.mActivity.findViewById(R.id.txtMasterRunMode);
        this.runTimeText = (TextView) this.mActivity.findViewById(R.id.txtMasterRunTime);
        this.tempText = (TextView) this.mActivity.findViewById(R.id.txtMasterTemp);
        this.versionText = (TextView) this.mActivity.findViewById(R.id.txtMasterVersion);
        this.firmwareVersionText = (TextView) this.mActivity.findViewById(R.id.txtMasterFirmwareVersion);
        this.ipText = (TextView) this.mActivity.findViewById(R.id.txtMasterIP);
        this.portText = (TextView) this.mActivity.findViewById(R.id.txtMasterPort);
        this.updateButton = (Button) this.mActivity.findViewById(R.id.btnUpdate);
        this.updateStatusText = (TextView) this.mActivity.findViewById(R.id.txtUpdateStatus);
        this.progressBar = (ProgressBar) this.mActivity.findViewById(R.id.PBarPercent);
        this.infoLayout = (LinearLayout) this.mActivity.findViewById(R.id.LayoutInfo);
        this.updateButton.setOnClickListener(this);
        newVersionTip = (TextView) this.mActivity.findViewById(R.id.newTip);
        Context context = this.mActivity;
        String hardwarejsondata;
        if (context == null) {
            hardwarejsondata = null;
        } else {
            // Hardware data comes from the master_device preferences file; a missing key yields
            // null and skips the whole version check, leaving updateUrl null and the stored flag
            // unchanged.
            hardwarejsondata = context.getSharedPreferences("master_device", Context.MODE_PRIVATE).getString("String_hardwareJsonData", null);
        }
        if (!AppUtils.isEmpty(hardwarejsondata)) {
            this.hardwareModel = HardwareModel.getModel(hardwarejsondata);
            if (this.hardwareModel != null && this.masterModel != null) {
                // A version of -1 is never treated as outdated; for example, ver 105 against
                // VerCode 106 takes this branch, while ver 106 or -1 takes the latest-version
                // branch.
                if (this.masterModel.ver != -1 && this.masterModel.ver < this.hardwareModel.VerCode) {
                    this.newVersionTip.setVisibility(View.VISIBLE);
                    // The displayed version is viewVer divided by 100, so 105 becomes 1.05 before
                    // formatDecimal.
                    String currentVer = String.valueOf(AppUtils.formatDecimal(DevicePrefs.getMasterDevice(this.mActivity).viewVer / 100.0F));
                    this.newVersionTip.setText("当前版本:v" + currentVer + ",最新版本:" + this.hardwareModel.VerName);
                    this.updateUrl = this.hardwareModel.Url;
                    this.firmwareFileName = "wifi_" + this.hardwareModel.VerName + ".bin";
                    // onClick reads this flag first; false lets the button go on to start a
                    // download.
                    AppUtils.putBoolean(this.mActivity, "hardWareisTheLastVersion", false);
                } else {
                    this.newVersionTip.setVisibility(View.VISIBLE);
                    this.newVersionTip.setText("当前固件已是最新版本");
                    AppUtils.putBoolean(this.mActivity, "hardWareisTheLastVersion", true);
                }
            }
        }

        TitleBar.fillTitleBarRightClick(this.mActivity, this.rootView, R.string.string_HostInfo, new MasterBackClick(this), R.string.left_config_again_, new MasterActionClick(this));
        if (this.mActivity != null) {
            if (this.mActivity != null) {
                // Created only once, so onResume can register the same instance again.
                if (this.updateReceiver == null)
                    this.updateReceiver = new FirmwareUpdateReceiver(this);
                FragmentActivity activity = this.mActivity;
                BroadcastReceiver receiver = this.updateReceiver;
                IntentFilter filter = new IntentFilter();
                filter.addAction("Action_iFaceFrimWare_UpdateStart");
                filter.addAction("Action_iFaceFrimWare_Updating");
                filter.addAction("Action_iFaceFrimWare_UpdateSendDataCompleted");
                filter.addAction("Action_iFaceFrimWare_UpdateSucceed");
                filter.addAction("Action_iFaceFrimWare_UpdateFailed");
                filter.addAction("ACTION_UpdateIfaceMasterStatus");
                filter.addAction("ACTION_mobNetWork_ReadHostID");
                filter.addAction("ACTION_mobWIFI_ReadHostID");
                filter.addAction("ACTION_UIView_IfaceHostStatusReading");
                activity.registerReceiver(receiver, filter);
                this.updateFilter = filter;
                this.receiverRegistered = true;
            }
            // Sent after registration, so this fragment's own receiver gets the status-reading
            // action; the init runnable follows 400 ms later.
            this.mActivity.sendBroadcast(new Intent("ACTION_UIView_IfaceHostStatusReading"));
            new Handler().postDelayed(new MasterInitRunnable(this), 400L);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cleared before the two refresh calls below, which return early while paused.
        this.paused = false;
        // Skips on the first resume, because onActivityCreated has already registered the receiver
        // and set the flag.
        if (this.updateReceiver != null && this.updateFilter != null && !this.receiverRegistered) {
            this.mActivity.registerReceiver(this.updateReceiver, this.updateFilter);
            this.receiverRegistered = true;
        }
        this.updateRunStatus();
        this.updateHostInfo();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.paused = true;
        // Cancels the poller's pending broadcast and remote tasks, closes its socket and
        // interrupts its worker thread, nulling the socket and thread so they are not reused.
        if (this.statusPoller != null) {
            UdpAutoSwitchUtils poller = this.statusPoller;
            if (poller.handler != null) {
                poller.handler.removeCallbacks(poller.broadcastTask);
                poller.handler.removeCallbacks(poller.remoteTask);
            }
            if (poller.udpClient != null) {
                AppUtils.closeSocket(poller.context, poller.udpClient);
                poller.udpClient.close();
                poller.udpClient = null;
            }
            if (poller.workerThread != null) {
                poller.workerThread.interrupt();
                poller.workerThread = null;
            }
        }
        // Both senders are closed and nulled, so commands sent while paused are dropped.
        if (this.commandSender != null) {
            this.commandSender.close();
            this.commandSender = null;
        }
        if (this.backupCommandSender != null) {
            this.backupCommandSender.close();
            this.backupCommandSender = null;
        }
        if (this.updateReceiver != null && this.receiverRegistered) {
            this.mActivity.unregisterReceiver(this.updateReceiver);
            this.receiverRegistered = false;
        }
        // A firmware transfer in progress is stopped when the page is left, and the isUpdating
        // preference is reset to false.
        if (this.firmwareLoader != null)
            this.firmwareLoader.stopUpdate();
        AppUtils.putBoolean(this.mActivity, "isUpdating", false);
    }

    @Override
    public final void onError() {
        // Like onFinish, this only forwards to mainHandler so the result is handled on its looper.
        this.mainHandler.sendEmptyMessage(failedMessage);
    }

    @Override
    public final void onFinish() {
        this.mainHandler.sendEmptyMessage(finishMessage);
    }

    final void updateRunStatus() {
        if (!this.paused && this.mActivity != null) {
            MasterModel masterModel;
            // Nothing changes when no master device is stored.
            masterModel = DevicePrefs.getMasterDevice(this.mActivity);
            if (masterModel != null) {
                // Online or offline comes from the stored iFaceCurrentRunStatus flag, not from a
                // live query.
                this.statusText.setText(new StringBuilder("运行状态：").append(AppUtils.getBoolean(this.mActivity, "iFaceCurrentRunStatus") ? "在线" : "离线").toString());
                this.ipText.setText("主机IP：" + AppUtils.getHostIp(this.mActivity));
                this.portText.setText("主机端口：" + AppUtils.getHostPort(this.mActivity));
                this.runModeText.setText("当前模式：" + AppUtils.getRunModeName(this.mActivity));
            }
        }
    }

    final void updateHostInfo() {
        // Same paused and activity guard as updateRunStatus.
        if (!this.paused && this.mActivity != null) {
            MasterModel model = DevicePrefs.getMasterDevice(this.mActivity);
            if (model != null) {
                this.macText.setText("MAC地址：" + model.mac);
                this.runModeText.setText("当前模式：" + AppUtils.getRunModeName(this.mActivity));
                this.runTimeText.setText("运行时长：" + AppUtils.formatRunTime(model.runTime));
                // An empty stored temperature is shown as "-".
                String str = AppUtils.isEmpty(AppUtils.getString(this.mActivity, AppConstants.insideTempKey)) ? "-" : AppUtils.getString(this.mActivity, AppConstants.insideTempKey);
                this.tempText.setText("主机温度：" + str + "℃");
                this.versionText.setText("主机型号：" + model.Name);
                // Uses the same viewVer / 100 scaling as the update tip.
                String version = String.valueOf(AppUtils.formatDecimal(model.viewVer / 100.0F));
                this.firmwareVersionText.setText("固件版本：v" + version);
            }
        }
    }

    final void startCommandSender() {
        // Any existing sender is closed through AppUtils and directly, then dropped, so only one
        // sender exists at a time.
        if (this.commandSender != null) {
            AppUtils.closeSocket(this.mActivity, this.commandSender);
            this.commandSender.close();
            this.commandSender = null;
        }
        this.commandSender = new UdpSocketClient();
        // Host and port come from AppUtils; the last argument is 4 in local mode and -1 otherwise.
        this.commandSender.init(this.mActivity, AppUtils.getConnectHost(this.mActivity), AppUtils.getConnectPort(this.mActivity), AppUtils.isLocalMode(this.mActivity) ? 4 : -1);
        this.commandSender.setReceiveListener(new MasterUdpListener(this));
        // The sender runs on its own thread, and replies go to MasterUdpListener.
        new Thread(this.commandSender).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpdate:
                if (this.mActivity != null) {
                    // Checks run in order: the stored latest-version flag, a 500 ms repeat-press
                    // guard, local mode with a network connection, then a known download URL; a
                    // too-fast press is ignored silently.
                    if (!AppUtils.getBoolean(this.mActivity, "hardWareisTheLastVersion")) {
                        if (!AppUtils.isFastClick(500)) {
                            if (AppUtils.isLocalMode(this.mActivity) && NetworkChecker.isConnected(this.mActivity)) {
                                if (!AppUtils.isEmpty(this.updateUrl)) {
                                    // The firmware goes into the app's private files directory,
                                    // and the dialog's callback receives the same path.
                                    String absolutePath = this.mActivity.getApplicationContext().getFilesDir().getAbsolutePath();
                                    this.progressDialog = MessageDialog.showDownloadProgress(this.mActivity, new DeleteFileCallback(this, absolutePath));
                                    this.dialogTitle = (TextView) progressDialog.findViewById(R.id.dialog_title);
                                    this.dialogProgress = (ProgressBar) progressDialog.findViewById(R.id.DialogProgress);
                                    // Progress, finish and errors come back through this
                                    // fragment's DownloadListener methods.
                                    this.firmwareDownloader = new ApkDownloadThread(this.mActivity, this.updateUrl, this.firmwareFileName, absolutePath, this);
                                    this.firmwareDownloader.start();

                                    return;
                                } else {
                                    // With no URL, no newer version was found, so the flag is set
                                    // to true and ACTION_HardWareInfoChange is broadcast.
                                    AppUtils.showToast(this.mActivity, R.string.string_isNew);
                                    AppUtils.putBoolean(this.mActivity, "hardWareisTheLastVersion", true);
                                    this.mActivity.sendBroadcast(new Intent("ACTION_HardWareInfoChange"));
                                }
                            } else {
                                AppUtils.showToast(this.mActivity, R.string.string_update_fail_mode);
                            }
                        }
                    } else {
                        AppUtils.showToast(this.mActivity, R.string.string_isNew);
                        AppUtils.putBoolean(this.mActivity, "hardWareisTheLastVersion", true);
                        this.mActivity.sendBroadcast(new Intent("ACTION_HardWareInfoChange"));
                    }
                }
                break;
        }
    }
}
