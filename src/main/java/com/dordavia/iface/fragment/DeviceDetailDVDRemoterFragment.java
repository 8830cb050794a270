/*
 * Drives the screen for an infrared DVD remote, for either a new remote built from a brand's list
 * of model codes or a saved remote. When paging through models, it loads each model's key file
 * from a local cache or requests it over HTTP, splices the key bytes into the model's format
 * string, and sends the packet to the master device over UDP. Each remote button sets keyTag,
 * which picks an entry in keyList. The click then either sends that key or, in command-option
 * mode, stores it as a scene command. The Save button writes the remote and its slave record to
 * the database.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.database.IrCodeDao;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.NFCActivity;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model._BrandsModel;
import com.dordavia.iface.model._FormatsModel;
import com.dordavia.iface.model._ModelsModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.FileUtils;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;

import java.util.ArrayList;

/**
 * Remote screen that is also the click, long-click and HTTP-result listener. keyList, formatModel,
 * modelIndex and the mode flags are shared state between the lifecycle methods, the click handlers
 * and onSucceeded.
 */
public class DeviceDetailDVDRemoterFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, com.dordavia.util.SuccessListener {
    private final String tag = "DeviceDetailDVDRemoterFragment";

    Handler messageHandler;
    /**
     * True when onActivityCreated built a new remoter. It makes Save insert rather than update,
     * and makes the title bar show the search icon.
     */
    boolean isCreatingRemoter;
    /**
     * Position in codeList of the model under test. The paging buttons keep it between 0 and
     * brandModel.model_q - 1.
     */
    int modelIndex;
    /**
     * Hex string appended to the DIY learn command in startDiyLearning.
     */
    String learnCode = "0000";

    private RequestQueue requestQueue;

    /**
     * Passed to every IrCodeDao lookup and to the key-file request. It also goes to the socket
     * client when remote mode is on, and into the code-list screen's arguments.
     */
    private final int deviceType = 4;
    private _BrandsModel brandModel;
    /**
     * Model codes from the brand's comma-separated model_list, in list order. They are indexed by
     * modelIndex.
     */
    ArrayList codeList = new ArrayList();
    _ModelsModel modelInfo;
    private _FormatsModel formatModel;
    /**
     * Entries of the current model's key file, split on "|". Entry n-1 holds the key for keyTag n.
     */
    private ArrayList keyList = new ArrayList();
    private SceneCmdModel sceneCmd;
    MasterModel masterModel;
    RemoterModel remoter;
    private int remoterType = -1;
    /**
     * Key chosen by the last remote button. It starts at 1, which the power button also sets.
     */
    private int keyTag = 1;

    private boolean isCmdOptionMode = false;
    private boolean isCreateCmdMode = false;
    /**
     * Set by paging and by reloadCurrentModel, and cleared at the start of every click. While it
     * is true, getCurrentKeyPart reads entry 13 instead of the keyTag entry.
     */
    boolean isPageChanged = false;
    boolean isRestudyingPower = false;
    boolean isLearningDiy = false;

    com.dordavia.net.UdpSocketClient socketSender;

    private BroadcastReceiver deviceListReceiver;
    private BroadcastReceiver searchSelectReceiver;
    Fragment nextFragment;
    com.dordavia.util.HttpRequestHelper keyQuery;

    View rootView;

    public DeviceDetailDVDRemoterFragment() {
        // Messages posted to this handler are handled by DvdMessageHandler, which receives this
        // fragment.
        messageHandler = new Handler(new DvdMessageHandler(this));
    }

    private void setupTitleBar(String title) {
        // Right-hand icon choice: none and no listener in command-option mode, the search icon
        // while creating a remote, otherwise the "more" icon.
        com.dordavia.common.TitleBar.fillTitleBarText(mActivity, rootView, title, R.drawable.icon_titlebar_back,
                null, isCmdOptionMode ? 0 : isCreatingRemoter ? R.drawable.icon_menu_search : R.drawable.icon_titlebar_more,
                isCmdOptionMode ? null : new DvdMenuClickListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_devicedetail_dvdremoter, container, false);
        // The root view also gets this fragment's touch listener, which is inherited from
        // BaseFragment.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestQueue = ((MyApplication) mActivity.getApplication()).getRequestQueue();

        rootView.findViewById(R.id.iv_dvd_power).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_up).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_lr).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_left).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_pause).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_right).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_previous).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_continue).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_next).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_close_sound).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_vol).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dvd_vol_plus).setOnClickListener(this);
        rootView.findViewById(R.id.btnSave_stb).setOnClickListener(this);
        rootView.findViewById(R.id.tvPre_stb).setOnClickListener(this);
        rootView.findViewById(R.id.tvNext_stb).setOnClickListener(this);

        // Without arguments no remoter, model or title is set up, and only the receivers and the
        // socket are started.
        if (mArguments != null) {
            masterModel = DevicePrefs.getMasterDevice(mActivity);
            this.initSocketSender();
            remoter = (RemoterModel) mArguments.get("remoterModel");
            brandModel = (_BrandsModel) mArguments.get("BrandsModel");
            remoterType = mArguments.getInt("type");
            isCmdOptionMode = mArguments.getBoolean("isGetCmdOption");
            isCreateCmdMode = mArguments.getBoolean("isCreateCmd");
            sceneCmd = (SceneCmdModel) mArguments.getSerializable("cmdModel");

            String title = null;
            // Case 1: a type is given but no remoter, so a new remote is built. Case 2: an
            // existing remoter is shown. Case 3: neither, so only the brand label and title bar
            // are set.
            if (remoter == null && remoterType != -1) {
                remoter = new RemoterModel();

                // Draws random IDs until one is not already in the remoter table, so the new row's
                // ID is unique.
                do {
                    remoter.remoterID = AppUtils.generateRemoterId();
                } while (RemoterDao.hasRemoter(mActivity, remoter.remoterID));

                remoter.modeType = this.remoterType;
                this.isCreatingRemoter = true;

                if (this.brandModel != null) {
                    remoter.name = brandModel.brandname + "DVD";
                    title = buildTitleText();

                    // The model list is split on commas into codeList, and loadCurrentModel then
                    // loads entry 0 because modelIndex starts at 0. With model_list "101,102,103",
                    // codeList holds three codes and the title reads "(1/model_q)".
                    String mIndexList = brandModel.model_list;
                    for (String s : mIndexList.split(",")) {
                        codeList.add(s);
                    }

                    loadCurrentModel();
                } else {
                    // Without a brand there are no models to page through, so the paging and save
                    // bar is hidden.
                    rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
                }

                ((TextView) rootView.findViewById(R.id.remoterInfo_stb))
                        .setText(brandModel == null ? "" : brandModel.brandname);
                setupTitleBar(title);
            } else if (remoter != null) {
                // A saved remote has a fixed model, so paging and saving are hidden.
                rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
                this.isCreatingRemoter = false;
                title = remoter.name;

                // A saved remote without m_code has no model to look up, and its key buttons send
                // nothing.
                if (!TextUtils.isEmpty(remoter.m_code)) {
                    modelInfo = IrCodeDao.queryModelByCode(mActivity, remoter.m_code, deviceType);
                    formatModel = IrCodeDao.queryFormat(mActivity, modelInfo.m_format_id, deviceType);

                    String fileContent = FileUtils
                            .readTextFile(mActivity, "KeyFile_4" + modelInfo.id + "_" + modelInfo.m_keyfile);

                    // No cached key file, so the keys are requested. onSucceeded caches the reply
                    // and fills keyList.
                    if (fileContent == null) {
                        keyQuery = new com.dordavia.util.HttpRequestHelper(mActivity, requestQueue, this);
                        keyQuery.setProgressOptions("正在获取数据中...", true);
                        keyQuery.requestNoTag("QueryKeysWithKeyFile",
                                RequestBuilder.buildKeyRequest(modelInfo.m_keyfile, deviceType, DevicePrefs.getMasterDevice(mActivity).mac), true);

                        setupTitleBar(title);
                    } else {
                        // Cached keys are loaded into keyList without sending anything. This
                        // differs from loadCurrentModel, which sends a key as soon as keys are
                        // loaded.
                        for (String s : fileContent.split("\\|")) {
                            keyList.add(s);
                        }

                        formatModel = IrCodeDao.queryFormat(mActivity, modelInfo.m_format_id, deviceType);
                        ((TextView) rootView.findViewById(R.id.remoterInfo_stb))
                                .setText(brandModel == null ? "" : brandModel.brandname);
                        setupTitleBar(title);
                    }
                } else {
                    ((TextView) rootView.findViewById(R.id.remoterInfo_stb))
                            .setText(brandModel == null ? "" : brandModel.brandname);
                    setupTitleBar(title);
                }
            } else {
                ((TextView) rootView.findViewById(R.id.remoterInfo_stb))
                        .setText(brandModel == null ? "" : brandModel.brandname);
                setupTitleBar(title);
            }
        }

        // Both receivers stay registered until onDestroy unregisters them.
        this.deviceListReceiver = new DvdModelNameReceiver(this);
        mActivity.registerReceiver(deviceListReceiver,
                new IntentFilter("com.caidan.ACTION_UPDATE_DEVICELIST"));
        this.searchSelectReceiver = new DvdModelSelectReceiver(this);
        mActivity.registerReceiver(searchSelectReceiver,
                new IntentFilter("Action_SelectedTheSearchRomoter"));

        // Does nothing when the earlier call in the arguments branch already created the socket.
        this.initSocketSender();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreates the socket that onStop released, so key sends work again after the fragment
        // returns to the foreground.
        this.initSocketSender();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // The socket is nulled after closing so that initSocketSender builds a fresh one on the
        // next onStart.
        if (socketSender != null) {
            AppUtils.releaseSocket(mActivity, socketSender);
            socketSender.close();
            socketSender = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (deviceListReceiver != null) {
            mActivity.unregisterReceiver(deviceListReceiver);
        }

        if (searchSelectReceiver != null) {
            mActivity.unregisterReceiver(searchSelectReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the fragment is detached, or when another click came within 200
        // ms.
        if (mActivity != null && !AppUtils.isFastClick(200)) {
            // The reset makes remote buttons send their own keyTag entry, not the paging entry.
            this.isPageChanged = false;
            switch (v.getId()) {
                // Each remote button only records its keyTag and then falls out of the switch to
                // the send or store step below.
                case R.id.iv_dvd_power:
                    keyTag = 1;
                    break;
                case R.id.iv_dvd_up:
                    keyTag = 2;
                    break;
                case R.id.iv_dvd_lr:
                    keyTag = 19;
                    break;
                case R.id.iv_dvd_left:
                    keyTag = 23;
                    break;
                case R.id.iv_dvd_pause:
                    keyTag = 20;
                    break;
                case R.id.iv_dvd_right:
                    keyTag = 24;
                    break;
                case R.id.iv_dvd_previous:
                    keyTag = 25;
                    break;
                case R.id.iv_dvd_continue:
                    keyTag = 22;
                    break;
                case R.id.iv_dvd_next:
                    keyTag = 26;
                    break;
                case R.id.iv_dvd_vol:
                    keyTag = 6;
                    break;
                case R.id.iv_dvd_close_sound:
                    keyTag = 35;
                    break;
                case R.id.iv_dvd_vol_plus:
                    keyTag = 5;
                    break;
                case R.id.btnSave_stb:
                    // Saving a remote with a model requires its key file to be cached, so the
                    // saved remote can later send keys offline. If the file is missing, a toast is
                    // shown and nothing is saved.
                    if (modelInfo != null) {
                        String fileContent = FileUtils.readTextFile(mActivity, "KeyFile_4" +
                                modelInfo.id + "_" + modelInfo.m_keyfile);
                        if (fileContent == null) {
                            AppUtils.showToast(mActivity, R.string.string_hadnoremoterData_retry);
                            return;
                        }
                    }
                    rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
                    // lastTime is stamped on every save, whether the remote is new or updated.
                    this.remoter.lastTime = AppUtils.currentTime();
                    // A new remote gets the master's MAC as masterID. In both cases the matching
                    // slave record is written alongside the remoter row.
                    if (this.isCreatingRemoter) {
                        remoter.masterID = DevicePrefs.getMasterDevice(mActivity).mac;
                        RemoterDao.insertRemoter(mActivity, remoter);
                        SlaverDao.insertSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoter));
                    } else {
                        RemoterDao.updateRemoter(mActivity, remoter);
                        SlaverDao.updateSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoter));
                    }

                    // Position 53 is passed to the hosting listener after saving.
                    mListener.onPositionChanged(53, 1);

                    return;
                case R.id.tvPre_stb:
                    // Going below 0 clamps to 0 and shows a "first" toast, and nothing is
                    // reloaded.
                    isPageChanged = true;
                    modelIndex--;
                    if (modelIndex < 0) {
                        modelIndex = 0;
                        AppUtils.showToast(mActivity, R.string.string_istheFirst);
                        return;
                    }
                    setupTitleBar(buildTitleText());
                    this.loadCurrentModel();
                    return;
                case R.id.tvNext_stb:
                    // The upper bound comes from brandModel.model_q, not from codeList's size.
                    // With model_q 5, index 5 is clamped back to 4 with a "no more" toast.
                    isPageChanged = true;
                    modelIndex++;
                    if (modelIndex > brandModel.model_q - 1) {
                        modelIndex = brandModel.model_q - 1;
                        AppUtils.showToast(mActivity, R.string.string_havenomore);
                        return;
                    }
                    setupTitleBar(buildTitleText());
                    this.loadCurrentModel();
                    return;
            }

            // Only remote buttons reach this point, because Save and paging return inside the
            // switch.
            AppUtils.playKeyFeedback(mActivity);
            // In command-option mode the key is not sent. Instead it is stored as a scene command
            // naming this remote and key, with a 1000 interval, and the listener moves to position
            // 22.
            if (this.isCmdOptionMode) {
                sceneCmd.mac = remoter.remoterID;
                sceneCmd.name = remoter.name;
                sceneCmd.Interval = 1000;
                sceneCmd.masterID = DevicePrefs.getMasterMacUpper(mActivity);
                sceneCmd.titleKey = RemoterModel.getDVDKeyNameByTag(mActivity, keyTag);

                if (isCreateCmdMode) {
                    SceneCmdDao.insert(mActivity, sceneCmd);
                } else {
                    SceneCmdDao.update(mActivity, sceneCmd);
                }

                mListener.onPositionChanged(22, 1);
            } else if (!TextUtils.isEmpty(remoter.m_code)) {
                sendKeyCommand(buildKeyData());
            }
        }
    }

    /**
     * Loads the model at modelIndex and makes it the remoter's m_code. If the model's key file is
     * cached, the current key is sent at once, which is the entry 13 key after paging. Otherwise
     * the keys are requested and the send happens in onSucceeded.
     */
    final void loadCurrentModel() {
        modelInfo = IrCodeDao.queryModelByCode(mActivity, (String) codeList.get(modelIndex),
                deviceType);
        formatModel = IrCodeDao.queryFormat(mActivity, modelInfo.m_format_id, deviceType);

        remoter.m_code = (String) codeList.get(modelIndex);

        TextView remoterName = (TextView) rootView.findViewById(R.id.remoterInfo_stb);
        // Shows the model's label, or the brand name when the label is empty.
        remoterName.setText(AppUtils.isEmpty(modelInfo.m_label) ? (brandModel == null ? "" : brandModel.brandname) : modelInfo.m_label);
        new StringBuilder("电视机品牌:").append(modelInfo.m_search_string).append(",keyfile:")
                .append(modelInfo.m_keyfile).append(",code:").append(modelInfo.m_code)
                .append(",key_squency:").append(modelInfo.m_key_squency)
                .append(",format_id:").append(modelInfo.m_format_id);

        String fileContent = FileUtils.readTextFile(mActivity,
                "KeyFile_4" + modelInfo.id + "_"
                        + modelInfo.m_keyfile);
        // The list is cleared first so that keys from the previous model do not remain.
        if (fileContent != null) {
            String[] codeStrArr = fileContent.split("\\|");
            keyList.clear();
            for (String c : codeStrArr) {
                keyList.add(c);
            }

            sendKeyCommand(buildKeyData());
        } else {
            // A new helper is made for each request, with a progress message and the master's MAC
            // in the request.
            keyQuery = new com.dordavia.util.HttpRequestHelper(mActivity, requestQueue, this);
            keyQuery.setProgressOptions("正在获取数据中...", true);
            keyQuery.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.
                    buildKeyRequest(modelInfo.m_keyfile, deviceType, DevicePrefs.getMasterDevice(mActivity).mac), true);
        }
    }

    /**
     * With brand "X", modelIndex 2 and model_q 10, this gives "X" + the DVD string + "(3/10)".
     * brandModel must be non-null.
     */
    final String buildTitleText() {
        return brandModel.brandname +
                mActivity.getResources().getString(R.string.string_DVD) + "(" + (modelIndex + 1)
                + "/" + brandModel.model_q + ")";
    }

    private void initSocketSender() {
        // Only creates a client when none exists, so repeated calls from onActivityCreated and
        // onStart share one socket.
        if (this.socketSender == null) {
            this.socketSender = new com.dordavia.net.UdpSocketClient();
            // The fourth argument is deviceType in remote mode and -1 otherwise.
            this.socketSender.init(mActivity, AppUtils.getSocketHost(mActivity),
                    AppUtils.getSocketPort(mActivity),
                    AppUtils.isRemoteMode(mActivity) ? deviceType : -1);
            this.socketSender.setListener(new DvdDataCallback(this));
            // The client runs on its own thread. Received data is delivered through
            // DvdDataCallback.
            new Thread(socketSender).start();
        }
    }

    /**
     * Last packet built, before its checksum. It is shared by sendKeyCommand and startDiyLearning.
     */
    byte[] sendPacket;
    private void sendKeyCommand(String keyStr) {
        // A null key string from buildKeyData (no format, no key entry or too short a key) sends
        // nothing.
        if (keyStr != null) {
            // With no relay MAC the relay field is ten zero hex digits, which is five zero bytes.
            // Otherwise it is "01" followed by the relay MAC.
            String relayStr = AppUtils.isEmpty(remoter.ralayMac) ? "0000000000" : "01" + remoter.ralayMac;
            // header 0xDF, master mac, relay address, key data, trailer 0x11 0x55
            this.sendPacket = ByteUtils.concatBytes(new byte[]{(byte) 223}, ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac), ByteUtils.hexToBytes(relayStr), ByteUtils.hexToBytes(
                    keyStr), new byte[]{(byte) 17, (byte) 85});
            // The checksum is appended at send time. sendPacket itself keeps the unchecked bytes.
            if (this.socketSender != null) {
                this.socketSender.send(ByteUtils.appendChecksum(
                        this.sendPacket));
                new StringBuilder("发送数据内容：").append(ByteUtils.bytesToHex(ByteUtils.appendChecksum(
                        sendPacket)));
            }
        }
    }

    /**
     * Marks a page change so the reload sends the entry 13 key, then refreshes the title and
     * reloads the model at modelIndex.
     */
    static void reloadCurrentModel(DeviceDetailDVDRemoterFragment fragment) {
        fragment.isPageChanged = true;
        fragment.setupTitleBar(fragment.buildTitleText());
        fragment.loadCurrentModel();
    }

    /**
     * nextFragment must be set before this is called. The arguments set first are replaced by the
     * bundle built below, which holds the remoter, codeList and deviceType.
     */
    static void openCodeList(DeviceDetailDVDRemoterFragment fragment) {
        fragment.nextFragment.setArguments(fragment.mArguments);
        FragmentTransaction transaction = fragment.manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
                R.anim.in_from_left, R.anim.out_to_right);
        // Added to the back stack, so Back returns to this remote screen with the reverse slide.
        transaction.addToBackStack(null);
        Bundle args = new Bundle();
        args.putSerializable("remoterModel", fragment.remoter);
        args.putSerializable("mCodeList", fragment.codeList);
        args.putInt("deviceType", fragment.deviceType);
        fragment.nextFragment.setArguments(args);
        transaction.add(R.id.main_content, fragment.nextFragment);
        transaction.commit();
    }

    /**
     * Opens NFCActivity in create mode with a right-to-left slide.
     */
    static void openNfcActivity(DeviceDetailDVDRemoterFragment fragment) {
        Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
        intent.putExtra("create", true);
        fragment.mActivity.startActivity(intent);
        fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Shows a loading dialog and sends the DIY learn command. Without a master model only the flag
     * and the dialog are set. Without a socket the packet is built but not sent.
     */
    static void startDiyLearning(DeviceDetailDVDRemoterFragment fragment) {
        fragment.isLearningDiy = true;
        LoadingDialog.showWithCallback(fragment.mActivity, false, true, null);
        if (fragment.masterModel != null) {
            // The master MAC is padded with eight zero hex digits, which is four zero bytes,
            // before the learn code.
            String address = fragment.masterModel.mac + "00000000";
            // learn command: 0xA8, master mac padded with zeros, learn code
            fragment.sendPacket = ByteUtils.hexToBytes("A8" + address + fragment.learnCode);
            if (fragment.socketSender != null) {
                new StringBuilder("发送DIY学习指令：").append(ByteUtils.bytesToHex(fragment.sendPacket));
                fragment.socketSender.send(ByteUtils.appendChecksum(fragment.sendPacket));
            }
        }
    }

    private String getCurrentKeyPart() {
        String keyStr = "";
        try {
            // Entry 13 (index 12) after paging, otherwise keyTag - 1; for example, the power
            // button's keyTag 1 reads index 0. An empty or short keyList gives "", which
            // buildKeyData treats as nothing to send.
            keyStr = (String) this.keyList
                    .get((this.isPageChanged ? 13 : this.keyTag) - 1);
        } catch (Exception e) {
        }
        return keyStr;
    }

    // Splices the key bytes into the format string at the offsets listed in c3rv ("index-length|...").
    private String buildKeyData() {
        // Returns null when no format is loaded or the key entry is empty.
        if (formatModel == null) {
            return null;
        }
        // Closes the key-request progress dialog before the packet is built.
        LoadingDialog.dismissAll();

        String keyStr = getCurrentKeyPart();
        // Commas are removed so both strings are plain hex, with two characters per byte.
        keyStr = keyStr.replace(",", "");

        if (keyStr.length() == 0) {
            return null;
        }

        String resultStr = formatModel.format_string.replace(",", "");
        String[] c3rvList = formatModel.c3rv.split("\\|");
        // An empty c3rv or "0-0|" means the format string is sent unchanged.
        if (!AppUtils.isEmpty(formatModel.c3rv) &&
                !"0-0|".equals(formatModel.c3rv)) {

            for (int i = 0; i < c3rvList.length; i++) {
                String item = c3rvList[i];
                // An item without "-" ends the splicing, and the string built so far is returned.
                if (!item.contains("-")) {
                    return resultStr;
                }

                int index = Integer.parseInt(item.split("-")[0]);
                int len = Integer.parseInt(item.split("-")[1]);
                // If the key has fewer than len bytes left, null is returned and nothing is sent.
                if (len * 2 > keyStr.length()) {
                    return null;
                }

                // Takes len bytes from the front of the key. The rest is only trimmed off when the
                // key is longer than len bytes.
                String itemKey = keyStr.substring(0, len * 2);
                if (keyStr.length() > len * 2) {
                    keyStr = keyStr.substring(len * 2);
                }

                // Replaces len bytes starting at byte index. With format "AABBCCDD", item "1-2"
                // and key "1234", the result is "AA" + "1234" + "DD", which is "AA1234DD".
                resultStr = resultStr.substring(0, index * 2) + itemKey
                        + resultStr.substring((index + len) * 2);
            }
        }

        return resultStr;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the power label flags a power re-learn and asks for confirmation.
        // DvdConfirmCallback and DvdDismissListener handle the two outcomes.
        switch (v.getId()) {
            case R.id.tvPower_stb:
                isRestudyingPower = true;
                MessageDialog.showTip(mActivity, R.string.kindlyReminder,
                        R.string.string_restudyPower, new DvdConfirmCallback(this),
                        new DvdDismissListener(this));
                break;
        }

        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public void onSucceeded(String tag, com.dordavia.util.ErrorTip errorTip) {
        LoadingDialog.dismissAll();

        LoadingDialog.dismissAll();

        // A reply that arrives after the fragment is detached is dropped.
        if (mActivity == null) {
            return;
        }

        // A disabled tip or an empty title is shown as an error. Otherwise tipTitle carries the
        // reply body.
        if (!errorTip.enabled || AppUtils.isEmpty(errorTip.tipTitle)) {
            errorTip.showTip(mActivity);
        } else {
            if ("QueryKeysWithKeyFile".equals(tag)) {
                // The reply is cached under the current modelInfo's file name, so later loads and
                // Save find it without a request.
                if (FileUtils.writeTextFile(mActivity,
                        "KeyFile_4" + modelInfo.id + "_"
                                + modelInfo.m_keyfile, errorTip.tipTitle)) {

                    // On a successful write the reply fills keyList and the current key is sent
                    // right away. If the write fails, only a toast is shown.
                    String[] fileContent = errorTip.tipTitle.split("\\|");
                    keyList.clear();
                    for (String c : fileContent) {
                        keyList.add(c);
                    }

                    sendKeyCommand(buildKeyData());
                } else {
                    mActivity.getResources().getString(R.string.string_write_file_err);
                    AppUtils.showToastText(mActivity,
                            mActivity.getResources().getString(R.string.string_write_file_err));
                }
            }
        }
    }
}
