/*
 * Drives the detail screen for one door lock. onActivityCreated reads the SocketModel from the
 * arguments, binds the lock check box, title-bar menu and share popup to helper listener classes,
 * and turns BLE mode on or off from the device type and a stored preference. Unlocking can go
 * through a BLE helper (startBleScan) or a UDP client run on its own thread (startSearchWorker).
 * onDoorOpened turns a raw lock reply into UI state, saved lock details, a server record and a
 * delayed follow-up task. Sharing a key asks the server for a link under the "ShareLock" flag, and
 * onSucceeded sends that link by SMS, WeChat or QQ according to the tag of the tapped view. The
 * lifecycle methods pair connectionMonitor's register and unregister calls, release the BLE helper
 * with the view, and release the UDP client with the fragment.
 */
package com.dordavia.iface.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.ShakeDetector;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.NFCActivity;
import com.dordavia.iface.model.DoorLockModelView;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.BLEManager;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.ShowCallback;
import com.dordavia.util.SuccessListener;
import com.dordavia.util.WarningDialog;
import com.dordavia.util.WeChatShare;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The fragment is its own ShowCallback for the share popup and its own SuccessListener for the
 * ShareLock request.
 */
public class DeviceDetailDoorLockFragment extends BaseFragment implements ShowCallback, SuccessListener {
    public View rootView;
    private final String tag = DeviceDetailDoorLockFragment.class.getSimpleName();

    CheckBox doorLockCheckBox;
    public SocketModel switchModel;
    public int deviceType;
    /**
     * True when the screen runs in BLE mode; it is set in onActivityCreated and passed on to the
     * content fragment.
     */
    public boolean bleFlag = false;
    public BLEManager bleHelper;
    UdpSocketClient scanWorker;
    String tempText;
    RelativeLayout animWarpLayout;
    private ImageView animImageView;
    AnimationDrawable animationDrawable;
    FloatPopup sharePopup;
    /**
     * Kept by shareKey so that onSucceeded can read its tag once the server answers.
     */
    View clickedView;
    boolean actionLocked = false;
    MasterModel masterModel;
    public ImageView wifiStatusView;
    public TextView bleModelText;
    ShakeDetector connectionMonitor = null;
    boolean resultFlag = false;
    public boolean isBusy = false;
    public Handler handler;
    public Fragment contentFragment;
    /**
     * Posted on the handler. onDestroyView() removes it, but only while bleHelper is non-null.
     */
    public Runnable timeoutRunnable = new DoorLockRssiPoller(this);
    byte[] rawData;
    byte[] payloadBytes;
    HttpRequestHelper netRequest;
    RequestQueue requestQueue;
    String defaultPassword = "0000";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_devicedetail_doorlock,
                container, false);
        // The fragment itself is the root view's touch listener, so BaseFragment must supply that
        // listener.
        rootView.setOnTouchListener(this);
        // The Volley queue comes from the application object, so every request made here goes
        // through the app-wide queue.
        requestQueue = ((MyApplication) mActivity.getApplicationContext())
                .getRequestQueue();

        return rootView;
    }

    /**
     * contentFragment must be set before this is called. The arguments are set twice, and the
     * bundle built below replaces mArguments, so the pushed fragment receives only switchModel and
     * bleFlag. The transaction adds the fragment over this screen and puts it on the back stack,
     * so Back returns here. The shake monitor is unregistered so it stops listening while the
     * pushed fragment is shown.
     */
    void showContentFragment() {
        contentFragment.setArguments(mArguments);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
                R.anim.in_from_left, R.anim.out_to_right);
        transaction.add(R.id.main_content, contentFragment);
        Bundle bundle = new Bundle();
        bundle.putSerializable("switchModel", switchModel);
        bundle.putBoolean("bleFlag", bleFlag);
        contentFragment.setArguments(bundle);
        transaction.addToBackStack(null);
        transaction.commit();
        if (connectionMonitor != null) {
            connectionMonitor.unregister();
        }
    }

    /**
     * Opens NFCActivity with the "create" extra set to true and slides it in from the right.
     */
    void openNfcActivity() {
        Intent intent = new Intent(mActivity, NFCActivity.class);
        intent.putExtra("create", true);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Without a login only a tip is shown, and with a login but no saved master nothing happens.
     * Otherwise the request carries 0, the master's MAC and this lock's MAC, and its result
     * returns to onSucceeded under the "ShareLock" flag.
     */
    void shareKey(View view) {
        clickedView = view;
        if (!AppUtils.isLoggedIn(mActivity)) {
            AppUtils.showTip(mActivity, R.string.string_sharekeybeforeLogin);
        } else if (masterModel != null) {
            netRequest = new HttpRequestHelper(mActivity, requestQueue, this, null);
            netRequest.setProgressOptions("正在获取门锁信息...", true);
            JSONObject jsonObject = RequestBuilder.buildControlRequest(0, masterModel.mac, switchModel.mac);
            netRequest.request("ShareLock", AppUtils.getLoginToken(mActivity), jsonObject);
        }
    }

    /**
     * Does nothing unless MasterModel.isMasterOrSalaverOnline accepts the reply bytes. The check
     * box and switchModel.status are both set to open before the reply's fields are stored through
     * DevicePrefs.
     */
    void onDoorOpened(byte[] data) {
        if (MasterModel.isMasterOrSalaverOnline(mActivity, data)) {
            AppUtils.showMessage(mActivity,
                    switchModel.name + mActivity.getResources().getString(R.string.string_opendoorlockSucceed));
            doorLockCheckBox.setChecked(true);
            switchModel.status = true;
            doorLockCheckBox.setButtonDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.device_doorlock_on));
            // battery level, firmware type and firmware version are read from fixed offsets of the reply
            int power = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 11, 1));
            int firmwareType = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 12, 1));
            // Two bytes at offset 13 are divided by 100, so an integer of 123 gives version 1.23.
            float version = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 13, 2)) / 100.0F;
            AppUtils.printLog("固件类型：{0}  固件版本号：{1}",
                    Integer.valueOf(firmwareType), Float.valueOf(version));
            DoorLockModelView lockView = new DoorLockModelView();
            // The lock ID is the four bytes at offsets 7 to 10 as a hex string, just before the
            // battery byte at offset 11.
            lockView.doorLockID = ByteUtils.bytesToHex(ByteUtils.subBytes(data, 7, 4));
            lockView.version = version;
            lockView.power = power;
            lockView.type = firmwareType;
            DevicePrefs.saveDoorLockDevice(mActivity, lockView);
            // Queues DoorLockCommandTask to run five seconds from now.
            scheduleDelayedTask();
            // The open record is sent only when logged in with a master saved. There is no
            // listener, so this screen never sees the result.
            if (AppUtils.isLoggedIn(mActivity) && masterModel != null) {
                netRequest = new HttpRequestHelper(mActivity, requestQueue, null, null);
                JSONObject jsonObject = RequestBuilder.buildOpenRequest(masterModel.mac, switchModel.mac,
                        AppUtils.getUserId(mActivity));
                netRequest.sendRequest("AddFaceOpenLockRecord", AppUtils.getLoginToken(mActivity), jsonObject,
                        false);
            }
            // A reported power of 10 or less shows the warning: 10 warns, 11 does not.
            if (power <= 10) {
                String message = "电量只剩" + power + "%,请及时更换电池!";
                // The constructor is relied on to fill the static WarningDialog.dialog, which is
                // shown only if it is non-null.
                new WarningDialog(mActivity, message);
                if (WarningDialog.dialog != null) {
                    WarningDialog.dialog.show();
                }
            }
        }
    }

    /**
     * Both checks keep repeat calls from re-showing the layout or restarting an animation that is
     * already running; null fields, as before onActivityCreated, are skipped.
     */
    void showAnimWarp() {
        if (animWarpLayout != null && animWarpLayout.getVisibility() != View.VISIBLE) {
            animWarpLayout.setVisibility(View.VISIBLE);
        }
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * Shown on API levels below 18 when the low-version tip preference is on; the two callbacks
     * receive the dialog's outcomes.
     */
    final void showBleUnsupportedDialog() {
        MessageDialog.showTipWithMessage(mActivity, mActivity.getString(R.string.string_no_support_ble_low_version),
                true, new DoorLockResetCallback(this), new DoorLockBleCancelCallback(this));
    }

    /**
     * Shown when the Bluetooth adapter could not be initialised and the enable-BLE tip preference
     * is on.
     */
    final void showBleEnableDialog() {
        MessageDialog.showTipWithMessage(mActivity, mActivity.getString(R.string.string_ble_enable_tip_openble),
                true, new DoorLockBleEnableCallback(this), new DoorLockCancelTipListener(this));
    }

    /**
     * Each call creates a new one-thread scheduler. The task runs on that scheduler's thread, not
     * the main thread, so any view work it does must be posted back to the main thread.
     */
    final void scheduleDelayedTask() {
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        scheduler.schedule(new DoorLockCommandTask(this), 5, TimeUnit.SECONDS);
    }

    void vibrateShort() {
        AppUtils.vibrate(mActivity, 300L);
    }

    /**
     * Walks three levels under R.id.MyPopupWindow. Each direct child is cast to LinearLayout, any
     * LinearLayout among that child's children is searched, and each TextView found there gets a
     * click listener bound to this popup. A direct child that is not a LinearLayout would throw
     * ClassCastException.
     */
    @Override
    public void onShown(FloatPopup popup, View anchor, View popContentView) {
        LinearLayout popLayout = (LinearLayout) popContentView
                .findViewById(R.id.MyPopupWindow);

        for (int i = 0; i < popLayout.getChildCount(); i++) {

            for (int j = 0; j < ((LinearLayout) popLayout.getChildAt(i))
                    .getChildCount(); j++) {
                View child = ((LinearLayout) popLayout.getChildAt(i))
                        .getChildAt(j);
                if (child instanceof LinearLayout) {

                    for (int k = 0; k < ((LinearLayout) child)
                            .getChildCount(); k++) {
                        View v = ((LinearLayout) child).getChildAt(k);
                        if (v instanceof TextView) {
                            v.setOnClickListener(new DoorLockOnClickListener(this, popup));
                        }
                    }
                }
            }
        }
    }

    /**
     * Views are looked up on the activity, so the fragment's layout must already be attached. The
     * AnimImage drawable must be an AnimationDrawable, or the cast fails.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.switchModel = (SocketModel) mArguments.get("switchModel");
        doorLockCheckBox = (CheckBox) mActivity.findViewById(R.id.device_doorlock);
        animWarpLayout = (RelativeLayout) mActivity.findViewById(R.id.AnimWarp);
        animImageView = (ImageView) mActivity.findViewById(R.id.AnimImage);
        animationDrawable = (AnimationDrawable) animImageView.getDrawable();
        wifiStatusView = (ImageView) mActivity.findViewById(R.id.iv_wifi_status);
        bleModelText = (TextView) mActivity.findViewById(R.id.tv_ble_model);
        wifiStatusView.setImageResource(R.drawable.ble_model_disconnect);
        doorLockCheckBox.setOnClickListener(new DoorLockUnlockClickListener(this));
        TitleBar.showTitleBarText(
                mActivity,
                rootView,
                switchModel.name,
                R.drawable.icon_titlebar_more,
                new DoorLockMenuClickListener(this));
        sharePopup = new FloatPopup(LayoutInflater.from(mActivity), R.layout.popup_layout_share, this, null);
        // The animation starts hidden and stopped, and showAnimWarp brings it back.
        hideAnimWarp();

        // The handler is created once and kept if the view is rebuilt, so messages keep going to
        // the same DoorLockMessageHandler.
        if (handler == null) {
            handler = new Handler(new DoorLockMessageHandler(this));
        }
        deviceType = switchModel.type;

        boolean belCheck = AppUtils.getBooleanPref(mActivity, "belCheck");

        // BLE mode needs both a type other than 200 and belCheck set to true. Type 200 always
        // takes the else branch, and so does type 201 when belCheck is false; in those cases
        // bleFlag is false and both BLE indicators become invisible.
        if (deviceType != 200 && belCheck) {
            if (deviceType == 201 || belCheck) {
                bleFlag = true;
                initConnectionMonitor();
                bleModelText.setVisibility(View.VISIBLE);
                wifiStatusView.setVisibility(View.VISIBLE);
            }
        } else {
            bleFlag = false;
            bleModelText.setVisibility(View.INVISIBLE);
            wifiStatusView.setVisibility(View.INVISIBLE);
        }

        // shareKey and onDoorOpened both use this and skip their server calls when it is null.
        masterModel = DevicePrefs.getMasterDevice(mActivity);
        rootView.getViewTreeObserver().addOnPreDrawListener(new DoorLockPreDrawListener(this));

    }

    /**
     * Scanning is stopped before the helper is released, and the pending timeoutRunnable is
     * removed so it cannot run against a released helper.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bleHelper != null) {
            bleHelper.setScanning(false);
            bleHelper.release();
            bleHelper = null;
            handler.removeCallbacks(timeoutRunnable);
        }
        if (connectionMonitor != null) {
            connectionMonitor.unregister();
        }
    }

    final void hideAnimWarp() {
        if (animWarpLayout != null && animWarpLayout.getVisibility() != View.GONE) {
            animWarpLayout.setVisibility(View.GONE);
        }
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * Registration happens only here, so a monitor created by initConnectionMonitor starts
     * listening at the next resume; onPause undoes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (connectionMonitor != null) {
            connectionMonitor.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (connectionMonitor != null) {
            connectionMonitor.unregister();
        }
    }

    /**
     * The UDP client outlives the view and is released only when the fragment itself is destroyed.
     * It is handed back through AppUtils before its socket is closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanWorker != null) {
            AppUtils.releaseSocketClient(mActivity, scanWorker);
            scanWorker.close();
            scanWorker = null;
        }
    }

    /**
     * BLE needs API level 18 or higher, and below that the dialog shown depends on the low-version
     * tip preference. Otherwise the monitor is rebuilt, an existing helper is reused, and connect
     * is tried only if the adapter initialises; if it does not, one of two enable-BLE prompts is
     * shown.
     */
    public void startBleScan() {
        if (Build.VERSION.SDK_INT < 18) {
            boolean isTip = AppUtils.getBooleanPref(mActivity, AppConstants.showLowVersionTipKey);
            if (isTip) {
                showBleUnsupportedDialog();
            } else {
                MessageDialog.showKindlyTip(mActivity, R.string.string_no_support_ble, new DoorLockTipCallback(this));
            }
        } else {
            initConnectionMonitor();
            if (bleHelper == null) {
                bleHelper = new DoorLockBleCallback(this, mActivity);
            }
            if (bleHelper.initAdapter()) {
                bleHelper.connect();
            } else {
                boolean isTip = AppUtils.getBooleanPref(mActivity, AppConstants.showEnableBleTipKey);
                if (isTip) {
                    showBleEnableDialog();
                } else {
                    MessageDialog.showKindlyTip(mActivity, R.string.string_ble_enable_tip,
                            new DoorLockTipConfirmCallback(this));
                }
            }
        }
    }

    /**
     * Any existing client is released and closed first, so at most one exists at a time. The new
     * client gets the search host and port plus a last argument of 6 in short search mode or 7
     * otherwise, then runs on a fresh thread, and its replies go to DoorLockDataListener.
     */
    public void startSearchWorker() {
        if (scanWorker != null) {
            AppUtils.releaseSocketClient(mActivity, scanWorker);
            scanWorker.close();
            scanWorker = null;
        }
        scanWorker = new UdpSocketClient();
        scanWorker.init(mActivity, AppUtils.getSearchHost(mActivity), AppUtils.getSearchPort(mActivity),
                AppUtils.isShortSearchMode(mActivity) ? 6 : 7);
        scanWorker.setListener(new DoorLockDataListener(this));
        new Thread(scanWorker).start();
    }

    /**
     * The old monitor is unregistered before it is replaced so it is not left listening; the new
     * one is not registered here.
     */
    public void initConnectionMonitor() {
        if (connectionMonitor != null) {
            connectionMonitor.unregister();
        }
        connectionMonitor = new ShakeDetector(mActivity);
        connectionMonitor.listener = new DoorLockConnectCallback(this);
    }

    /**
     * Acts only on a successful ShareLock reply after shareKey has stored a view. The tag must
     * parse as an integer: 0 opens the SMS composer, 1 shares through WeChat if it is installed,
     * and 2 shares through QQ with the link as targetUrl; any other value does nothing.
     * errorTip.tipText carries the link that is appended to the message.
     */
    @Override
    public void onSucceeded(String flag, ErrorTip errorTip) {
        if (errorTip.enabled && "ShareLock".equals(flag) && clickedView != null) {
            switch (Integer.parseInt(clickedView.getTag().toString())) {
                case 0:
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                    sendIntent.putExtra("sms_body", "我把钥匙分享给你,点击链接就可以开门了。" + errorTip.tipText);
                    startActivity(sendIntent);
                    break;
                case 1:
                    WeChatShare weChatShare = new WeChatShare(mActivity);
                    if (weChatShare.isInstalled()) {
                        weChatShare.shareText("我把钥匙分享给你,点击链接就可以开门了。" + errorTip.tipText);
                    } else {
                        AppUtils.showTip(mActivity, R.string.string_noinstallWeChat);
                    }
                    break;
                case 2:
                    com.tencent.tauth.Tencent tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1);
                    params.putString("title", "我把钥匙分享给你,点击链接就可以开门了。");
                    params.putString("summary", "开锁链接");
                    params.putString("targetUrl", errorTip.tipText);
                    params.putString("appName", "iFace");
                    params.putInt("cflag", 2);
                    tencent.shareToQQ(mActivity, params, null);
                    break;
            }
        }
    }
}
