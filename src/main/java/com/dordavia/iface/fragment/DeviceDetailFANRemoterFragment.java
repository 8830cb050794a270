/*
 * Drives a fan IR remote screen: each key button picks a 1-based position in a list of key codes.
 * That code is spliced into the model's format template, framed with the master and relay
 * addresses, and sent over UDP. A model's key list is read from a cached text file or, if none
 * exists, fetched over HTTP; onSucceeded caches the reply and sends at once. For a new remote, the
 * brand's model codes can be paged through, and each page loads its model and sends key 13 as a
 * test. Save stores the remote and its slave record. In scene-command mode a key press stores a
 * scene command instead of sending. onActivityCreated starts the transmitter and registers two
 * receivers, onDestroyView stops the transmitter, and onDestroy unregisters the receivers.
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
import com.dordavia.common.TitleBar;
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
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FileUtils;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.SuccessListener;

import java.util.ArrayList;

/**
 * 风扇遥控器
 */
public class DeviceDetailFANRemoterFragment extends BaseFragment implements View.OnClickListener, SuccessListener {
    
    View rootView;
    MasterModel masterModel;
    RemoterModel remoter;
    
    /**
     * Set only in onActivityCreated; it decides between insert and update on save and picks the
     * title bar's right icon.
     */
    boolean isNewRemoter;// 是新的遥控器？
    private final String tag = "DeviceDetailFANRemoterFragment";
    UdpSocketClient transmitter;
    private byte[] sentData;
    
    private HttpRequestHelper keyQuery;
    private _BrandsModel brands;
    _ModelsModel models;
    private _FormatsModel formats;
    /**
     * Key codes from the model's key file, split on '|'; keyIndex 1 reads element 0.
     */
    private ArrayList keyList = new ArrayList();
    /**
     * Stays -1 unless arguments are present; the new-remote branch in onActivityCreated requires a
     * value other than -1.
     */
    private int type = -1;
    private int powerFlag = 0;
    
    Fragment nextFragment;
    
    /**
     * Zero-based position in codeList, shown one-based in the title.
     */
    int modelIndex = 0;
    /**
     * Model codes of the brand, from brands.model_list split on commas.
     */
    ArrayList codeList = new ArrayList();
    
    private final int deviceType = 5;
    private BroadcastReceiver deviceListReceiver;
    private BroadcastReceiver searchSelectReceiver;
    private RequestQueue requestQueue;
    /**
     * One-based key position chosen by the last key button; defaults to 1.
     */
    private int keyIndex = 1;
    
    private boolean isGetCmdOption = false;
    private boolean isCreateCmd = false;
    private SceneCmdModel sceneCmd;
    
    /**
     * When true, getCurrentKey reads key 13 instead of keyIndex; every onClick resets it first.
     */
    boolean isPageChanged = false;
    boolean isHandled = false;
    Handler handler = new Handler(new FanRemoterResponseHandler(this));
    
    private void setTitleBar(String sTitle) {
        // In scene-command mode the bar gets no right icon and no menu listener; otherwise a new
        // remote shows the search icon and a saved one shows the more icon.
        TitleBar.fillTitleBarText(mActivity, rootView, sTitle, R.drawable.icon_titlebar_back, null, isGetCmdOption ? 0 : isNewRemoter ? R.drawable.icon_menu_search : R.drawable.icon_titlebar_more,
                isGetCmdOption ? null : new FanRemoterMenuClickListener(this));
    }
    
    public DeviceDetailFANRemoterFragment() {
        super();
    }
    
    private void sendKeyCode(String keycode) {
        
        if (keycode != null) {
            // The relay field is ten zero hex digits when the remote has no relay MAC, otherwise
            // "01" followed by that MAC.
            String relay = AppUtils.isEmpty(remoter.ralayMac) ? "0000000000" : "01" + remoter.ralayMac;
            // Packet layout: one leading byte, master MAC, relay field, key code, then bytes 17
            // and 0x55; fillChecksum is applied to this array before it is sent.
            sentData = ByteUtils.concatBytes(new byte[] {
                -33
            }, ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac), ByteUtils.hexToBytes(relay), ByteUtils.hexToBytes(keycode), new byte[] {
                17, 0x55
            });
            // Nothing is sent while the transmitter is stopped, after onDestroyView().
            if (transmitter != null) {
                transmitter.send(ByteUtils.fillChecksum(sentData));
                new StringBuilder("发送数据内容：").append(ByteUtils.bytesToHex(ByteUtils.fillChecksum(sentData))).toString();
            }
            
        }
    }
    
    // 重新显示当前型号并发送键码
    static void reloadCurrentModel(DeviceDetailFANRemoterFragment fragment) {
        // Marks a page change so the key sent after loading is key 13, not the last button's key.
        fragment.isPageChanged = true;
        fragment.setTitleBar(fragment.buildTitle());
        fragment.loadCurrentModel();
    }
    
    // 打开下一个页面，传入遥控器和型号列表
    static void openNextFragment(DeviceDetailFANRemoterFragment fragment) {
        fragment.nextFragment.setArguments(fragment.mArguments);
        FragmentTransaction transaction = fragment.manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        transaction.addToBackStack(null);
        // The new fragment gets the remote, the model code list and deviceType; addToBackStack
        // lets Back return here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("remoterModel", fragment.remoter);
        bundle.putSerializable("mCodeList", fragment.codeList);
        bundle.putInt("deviceType", fragment.deviceType);
        fragment.nextFragment.setArguments(bundle);
        // add rather than replace, so this fragment stays underneath the new one.
        transaction.add(R.id.main_content, fragment.nextFragment);
        transaction.commit();
    }
    
    static void startNfcActivity(DeviceDetailFANRemoterFragment fragment) {
        // The "create" extra is always true here.
        Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
        intent.putExtra("create", true);
        fragment.mActivity.startActivity(intent);
        fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    
    // 构造标题
    final String buildTitle() {
        // Needs brands non-null; e.g. modelIndex 0 with model_q 7 gives brand name, fan string,
        // then "(1/7)".
        return brands.brandname + mActivity.getResources().getString(R.string.string_FAN) + "(" + (modelIndex + 1) + "/" + brands.model_q + ")";
    }
    
    // 加载当前请求数据
    final void loadCurrentModel() {
        // Resolves model and format for codeList[modelIndex] and records that code on the remoter,
        // so a later save keeps the model being shown.
        models = IrCodeDao.queryModelByCode(mActivity, (String)codeList.get(modelIndex), deviceType);
        formats = IrCodeDao.queryFormat(mActivity, models.m_format_id, deviceType);
        remoter.m_code = (String)codeList.get(modelIndex);
        ((TextView)rootView.findViewById(R.id.remoterInfo_stb)).setText(AppUtils.isEmpty(models.m_label) ? brands == null ? "" : brands.brandname : models.m_label);
        new StringBuilder("风扇品牌:").append(models.m_search_string).append(",keyfile:").append(models.m_keyfile).append(",code:").append(models.m_code).append(",key_squency:")
                .append(models.m_key_squency).append(",format_id:").append(models.m_format_id).toString();
        // This cache name must match the one built in onActivityCreated(), the save check and onSucceeded. With
        // deviceType 5, id 12 and keyfile "a.txt" it is "KeyFile_512_a.txt".
        String str = FileUtils.readTextFile(mActivity, "KeyFile_" + deviceType + models.id + "_" + models.m_keyfile);
        // Cached key file: the key list is refilled and a key is sent right away, with no network
        // request.
        if (str != null) {
            String[] arr = str.split("\\|");
            keyList.clear();
            for (String key : arr) {
                keyList.add(key);
            }
            sendKeyCode(buildKeyString());
            return;
        }
        // No cache: the reply reaches onSucceeded under task id "QueryKeysWithKeyFile", which
        // writes the cache and sends.
        keyQuery = new HttpRequestHelper(mActivity, requestQueue, this);
        keyQuery.setProgressOptions("正在获取数据中...", true);
        keyQuery.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(models.m_keyfile, deviceType, DevicePrefs.getMasterDevice(mActivity).mac), true);
    }
    
    private void startTransmitter() {
        // Only one transmitter exists at a time. onActivityCreated() calls this twice, and onDestroyView() nulls the field so
        // it can be recreated.
        if (transmitter == null) {
            transmitter = new UdpSocketClient();
            // The last connect argument depends on whether the app is in remote mode.
            transmitter.connect(mActivity, AppUtils.getServerHost(mActivity), AppUtils.getServerPort(mActivity), AppUtils.isRemoteMode(mActivity) ? 4 : -1);
            transmitter.setPacketListener(new FanRemoterDataListener(this));
            // The client runs on its own thread; onDestroyView stops it.
            new Thread(transmitter).start();
        }
    }
    
    /**
     * Returns null when there is no format, no key, or a key too short for a segment; sendKeyCode
     * then sends nothing. Each c3rv segment "index-count" overwrites count bytes at byte offset
     * index with the next key bytes. E.g. template "00112233445566778899", key "A1B2C3", c3rv
     * "2-1|5-2|" gives "0011A133445566778899" and then "0011A13344B2C3778899".
     */
    private String buildKeyString() {
        if (formats == null) {
            return null;
        }
        
        // Closes any progress dialog left by a key request before building the code.
        LoadingDialog.dismissAll();
        String c3sKey = getCurrentKey();
        c3sKey = c3sKey.replace(",", "");
        // Commas are removed from the key first, so a key made only of commas counts as empty.
        if (c3sKey.length() == 0) {
            return null;
        }
        String formatString = formats.format_string;
        formatString = formatString.replace(",", "");
        String[] arr = formats.c3rv.split("\\|");
        // No segments, or the "0-0|" value, means the template is sent unchanged.
        if (AppUtils.isEmpty(formats.c3rv) || "0-0|".equals(formats.c3rv)) {
            return formatString;
        }
        for (int i = 0; i < arr.length; i++) {
            String string = arr[i];
            // A segment without '-' ends the loop and returns the template as built so far.
            if (!string.contains("-")) {
                return formatString;
            }
            int index = Integer.parseInt(string.split("-")[0]);
            int count = Integer.parseInt(string.split("-")[1]);
            
            // Each segment needs count*2 hex characters of remaining key.
            if (count * 2 > c3sKey.length()) {
                return null;
            }
            
            String str = c3sKey.substring(0, count * 2);
            // The key is shortened only while more than this segment's characters remain.
            if (c3sKey.length() > count * 2) {
                c3sKey = c3sKey.substring(count * 2);
            }
            formatString = formatString.substring(0, index * 2) + str + formatString.substring((index + count) * 2);
        }
        return formatString;
    }
    
    private String getCurrentKey() {
        try {
            // Any failure, such as an index past the end when fewer than 13 keys exist on a page
            // change, yields "" and so no send.
            String key = (String)keyList.get((isPageChanged ? 13 : keyIndex) - 1);
            return key;
        } catch (Exception e) {
            return "";
        }
    }
    
    // ===================== 生命周期 ====================================
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_devicedetail_fan_remoter, container, false);
        rootView.setOnTouchListener(this);
        return rootView;
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestQueue = ((MyApplication)mActivity.getApplication()).getRequestQueue();
        rootView.findViewById(R.id.iv_fan_power).setOnClickListener(this);
        rootView.findViewById(R.id.iv_fan_shake).setOnClickListener(this);
        rootView.findViewById(R.id.iv_fan_timing).setOnClickListener(this);
        rootView.findViewById(R.id.iv_fan_type).setOnClickListener(this);
        rootView.findViewById(R.id.iv_fan_speed).setOnClickListener(this);
        rootView.findViewById(R.id.btnSave_stb).setOnClickListener(this);
        rootView.findViewById(R.id.tvPre_stb).setOnClickListener(this);
        rootView.findViewById(R.id.tvNext_stb).setOnClickListener(this);
        // The power tag starts at 0, so the first power press sends key 2 and sets the tag to 1.
        rootView.findViewById(R.id.iv_fan_power).setTag(0);
        
        // Without arguments only the receivers and the transmitter are set up.
        if (mArguments != null) {
            String title = null;
            masterModel = DevicePrefs.getMasterDevice(mActivity);
            // Started before loading, because loadCurrentModel may send a key immediately.
            startTransmitter();
            
            remoter = (RemoterModel)mArguments.get("remoterModel");
            brands = (_BrandsModel)mArguments.get("BrandsModel");
            type = mArguments.getInt("type");
            powerFlag = mArguments.getInt("powerFlag");
            isGetCmdOption = mArguments.getBoolean("isGetCmdOption");
            isCreateCmd = mArguments.getBoolean("isCreateCmd");
            sceneCmd = (SceneCmdModel)mArguments.getSerializable("cmdModel");
            
            if (remoter == null && type != -1) {
                // 当前添加新的遥控器
                remoter = new RemoterModel();
                // Generates IDs until none is already stored.
                do {
                    remoter.remoterID = AppUtils.generateRemoterId();// 生成遥控器ID
                } while (RemoterDao.hasRemoter(mActivity, remoter.remoterID)); // ID不能重复
                remoter.modeType = type;// 遥控器类型
                isNewRemoter = true;
                // With a brand, the first model (index 0) is loaded and key 1 is sent, because
                // isPageChanged starts false.
                if (brands != null) {
                    remoter.name = brands.brandname + "风扇";
                    title = buildTitle();
                    for (String str : brands.model_list.split(",")) {
                        codeList.add(str);
                    }
                    loadCurrentModel();
                    
                } else {
                    // No brand means no model list, so the bottom bar is hidden.
                    rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
                }
                ((TextView)rootView.findViewById(R.id.remoterInfo_stb)).setText(brands == null ? "" : brands.brandname);
                // title is still null when there is no brand.
                setTitleBar(title);
                
            } else {
                title = null;
                // Existing remote: the bottom bar is hidden and the title is the remote's name.
                if (remoter != null) {
                    rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
                    isNewRemoter = false;
                    title = remoter.name;
                    if (!TextUtils.isEmpty(remoter.m_code)) {
                        // The model and format are restored from the stored m_code.
                        models = IrCodeDao.queryModelByCode(mActivity, remoter.m_code, deviceType);
                        formats = IrCodeDao.queryFormat(mActivity, models.m_format_id, deviceType);
                        
                        String str = FileUtils.readTextFile(mActivity, "KeyFile_" + deviceType + models.id + "_" + models.m_keyfile);
                        // No cached keys: they are fetched, and onSucceeded will also send a key
                        // once they arrive.
                        if (str == null) {
                            keyQuery = new HttpRequestHelper(mActivity, requestQueue, this);
                            keyQuery.setProgressOptions("正在获取数据中...", true);
                            keyQuery.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(models.m_keyfile, deviceType, DevicePrefs.getMasterDevice(mActivity).mac), true);// 获取键码数据
                            setTitleBar(title);// 设置标题
                        } else {
                            // Cached keys fill the list without sending anything.
                            String[] arr = str.split("\\|");
                            for (String key : arr) {
                                keyList.add(key);
                            }
                            formats = IrCodeDao.queryFormat(mActivity, models.m_format_id, deviceType);
                            ((TextView)rootView.findViewById(R.id.remoterInfo_stb)).setText(brands == null ? "" : brands.brandname);
                            setTitleBar(title);
                        }
                    } else {
                        ((TextView)rootView.findViewById(R.id.remoterInfo_stb)).setText(brands == null ? "" : brands.brandname);
                        setTitleBar(title);
                    }
                } else {
                    ((TextView)rootView.findViewById(R.id.remoterInfo_stb)).setText(brands == null ? "" : brands.brandname);
                    setTitleBar(title);
                }
            }
        }
        
        // The receivers are registered even without arguments; onDestroy() unregisters them.
        deviceListReceiver = new FanRemoterConnectReceiver(this);
        // Registered even when there are no arguments; onDestroy unregisters both receivers.
        mActivity.registerReceiver(deviceListReceiver, new IntentFilter("com.caidan.ACTION_UPDATE_DEVICELIST"));
        
        searchSelectReceiver = new FanRemoterModelReceiver(this);
        mActivity.registerReceiver(searchSelectReceiver, new IntentFilter("Action_SelectedTheSearchRomoter"));
        
        // No-op if the transmitter was already started above.
        startTransmitter();
    }
    
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Release and stop, then null the field so startTransmitter can create a new client.
        if (transmitter != null) {
            AppUtils.releaseTransmitter(mActivity, transmitter);
            transmitter.stop();
            transmitter = null;
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Guards on null so unregisterReceiver is called only for receivers that were created.
        if (deviceListReceiver != null) {
            mActivity.unregisterReceiver(deviceListReceiver);
        }
        if (searchSelectReceiver != null) {
            mActivity.unregisterReceiver(searchSelectReceiver);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        // Ignores clicks on a detached fragment and clicks that isFastClick(200) rejects.
        if (mActivity == null || AppUtils.isFastClick(200)) {
            return;
        }
        // Key buttons must use keyIndex, not the page-change key.
        isPageChanged = false;
        switch (v.getId()) {
            case R.id.iv_fan_power:
                // 发送电源信号码
                if (((Integer)rootView.findViewById(R.id.iv_fan_power).getTag()) == 1) {
                    rootView.findViewById(R.id.iv_fan_power).setTag(0);
                    keyIndex = 1;
                } else {
                    rootView.findViewById(R.id.iv_fan_power).setTag(1);
                    keyIndex = 2;
                }
                break;
            case R.id.iv_fan_shake:
                // 发送摇头键码
                keyIndex = 4;
                break;
            case R.id.iv_fan_timing:
                // 发送定时键码
                keyIndex = 9;
                break;
            case R.id.iv_fan_type:
                // 发送风类型键码
                keyIndex = 3;
                break;
            case R.id.iv_fan_speed:
                // 发送风速键码
                keyIndex = 5;
                break;
            case R.id.btnSave_stb:
                // Saving a modelled remote requires its key file to be cached already; otherwise
                // it shows a retry toast and stops.
                if (models != null) {
                    // 有电器型号
                    String str = FileUtils.readTextFile(mActivity, "KeyFile_" + deviceType + models.id + "_" + models.m_keyfile);
                    if (str == null) {
                        AppUtils.showToast(mActivity, R.string.string_hadnoremoterData_retry);
                        return;
                    }
                }
                
                rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
                // The timestamp is set before either insert or update.
                remoter.lastTime = AppUtils.getCurrentTime();
                // A new remote gets its master and is inserted together with its slave record; an
                // existing one updates both.
                if (isNewRemoter) {
                    remoter.masterID = DevicePrefs.getMasterDevice(mActivity).mac; // 设置所属主机
                    RemoterDao.insertRemoter(mActivity, remoter);// 保存遥控器
                    SlaverDao.insertSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoter));
                } else {
                    RemoterDao.updateRemoter(mActivity, remoter);
                    SlaverDao.updateSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoter));
                }
                // Save ends here, so the send or scene-command code below runs only for the key
                // buttons.
                mListener.onPositionChanged(53, 1);
                return;
            case R.id.tvPre_stb:
                // 上一个
                isPageChanged = true;
                modelIndex--;
                // At the first model, the index is clamped back to 0 with a toast and nothing is
                // reloaded.
                if (modelIndex < 0) {
                    modelIndex = 0;
                    AppUtils.showToast(mActivity, R.string.string_istheFirst);
                    return;
                }
                setTitleBar(buildTitle());
                loadCurrentModel();
                return;
            case R.id.tvNext_stb:
                isPageChanged = true;
                modelIndex++;
                // The upper bound is brands.model_q, not codeList's size; e.g. with model_q 3 at
                // index 2, Next restores 2 and shows a toast.
                if (modelIndex > brands.model_q - 1) {
                    modelIndex = brands.model_q - 1;
                    AppUtils.showToast(mActivity, R.string.string_havenomore);
                    return;
                }
                setTitleBar(buildTitle());
                loadCurrentModel();
                return;
        }
        // Reached only from the five key buttons.
        AppUtils.hideKeyboard(mActivity);
        // Scene-command mode stores the chosen key as a command with a 1000 interval and sends
        // nothing.
        if (isGetCmdOption) {
            sceneCmd.mac = remoter.remoterID;
            sceneCmd.name = remoter.name;
            sceneCmd.Interval = 1000;
            sceneCmd.masterID = DevicePrefs.getMasterMacUpper(mActivity);
            sceneCmd.titleKey = RemoterModel.getFANKeyNameByTag(mActivity, keyIndex);
            if (isCreateCmd) {
                SceneCmdDao.insert(mActivity, sceneCmd);
            } else {
                SceneCmdDao.update(mActivity, sceneCmd);
            }
            mListener.onPositionChanged(22, 1);
        } else if (!TextUtils.isEmpty(remoter.m_code)) {
            sendKeyCode(buildKeyString());
        }
        
    }
    
    // ==================== 接口方法 ====================
    @Override
    public void onSucceeded(String taskId, ErrorTip errorTip) {
        LoadingDialog.dismissAll();
        LoadingDialog.dismissAll();
        if (mActivity == null) {
            return;
        }
        // A disabled tip or an empty body is treated as an error and shown.
        if (!errorTip.enabled || AppUtils.isEmpty(errorTip.tipTitle)) {
            // 提示错误
            errorTip.showTip(mActivity);
            return;
        }
        if ("QueryKeysWithKeyFile".equals(taskId)) {
            // 获取到键码就马上发送
            String keyFilePath = "KeyFile_" + deviceType + models.id + "_" + models.m_keyfile;
            // If the write fails, the key list is left unchanged and nothing is sent.
            boolean isOk = FileUtils.writeTextFile(mActivity, keyFilePath, errorTip.tipTitle);
            if (!isOk) {
                AppUtils.showErrorTip(mActivity, mActivity.getResources().getString(R.string.string_write_file_err));
                return;
            }
            String[] arr = errorTip.tipTitle.split("\\|");
            keyList.clear();
            for (String key : arr) {
                keyList.add(key);
            }
            // Sends at once: key 13 after a page change, otherwise the last button's key.
            sendKeyCode(buildKeyString());
        }
    }
    
}
