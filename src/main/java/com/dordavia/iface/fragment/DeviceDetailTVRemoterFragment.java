/*
 * Drives an infrared TV remote screen. It looks up a TV model's code and frame format through
 * IrCodeDao and reads that model's key list from a cached key file, downloading the list when the
 * file is absent. buildKeyString turns the pressed button's key entry into a hex frame, and
 * sendCommand wraps that frame in a UDP packet for a UdpSocketClient. When creating a remote, the
 * user steps through the brand's model codes with previous and next, each loaded model sending one
 * test key, and then saves the remote and a matching slave record; in command-picking mode a
 * button press writes a SceneCmdModel instead. Clicks and loads write the shared fields keyCode,
 * codeSwitched, modelIndex, models, formats and keyList, and frame building reads them.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.dordavia.util.FloatPopup;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.ShowCallback;
import com.dordavia.util.SuccessListener;
import com.dordavia.view.RemoterButton;

import java.util.ArrayList;

/**
 * Serves as the click listener for the remote buttons and the digit popup, as the ShowCallback
 * that wires the popup's buttons each time it is shown, and as the SuccessListener that receives
 * HttpRequestHelper results.
 */
public class DeviceDetailTVRemoterFragment extends BaseFragment implements View.OnClickListener, ShowCallback, SuccessListener {
    private final String tag = "DeviceDetailTVRemoterFragment";
    /**
     * Passed to every IrCodeDao lookup and key request, and to the next fragment as "deviceType".
     */
    private final int deviceType = 2;
    private HttpRequestHelper keyQueryTask;

    private RequestQueue requestQueue;
    private UdpSocketClient irSender;

    /**
     * Holds the most recent packet before its checksum is filled; sendCommand rebuilds it on every
     * send.
     */
    private byte[] sendData;

    private BroadcastReceiver updateReceiver;
    private BroadcastReceiver selectReceiver;

    private LayoutInflater inflater;

    private FloatPopup stbNumPopup;

    private LinearLayout twoLayout;

    private RemoterButton okButton, downButton, upButton, leftButton, rightButton, chDownButton, chUpButton, volumeUpButton, volumeDownButton;

    MasterModel master;
    RemoterModel remoter;
    Fragment nextFragment;
    private SceneCmdModel cmdModel;

    View rootView;
    /** 匹配的品牌 */
    private _BrandsModel brands;
    private _ModelsModel models;
    private _FormatsModel formats;
    /** 显示新建时的操作按钮 */
    boolean isNew, codeSwitched = false;
    /**
     * Entries of the '|'-separated key file for the current model; getCurrentKey reads entry
     * keyCode - 1, so key code 1 maps to index 0.
     */
    private ArrayList keyList = new ArrayList();

    /**
     * Bundle.getInt returns 0 when "type" is absent, so this stays -1 only if the arguments pass
     * -1 explicitly or there are no arguments.
     */
    private int remoterType = -1;
    /** 电视机型号在搜索列表中的位置 */
    int modelIndex = 0;
    /** 电视机型号的遥控器编码列表 */
    ArrayList codeList = new ArrayList();
    /** 标记按下正在测试中的按钮对应的遥控器按键 */
    private int keyCode = 1;
    /** 获取指令选项 */
    private boolean getCmdOption = false, createCmd = false;

    Handler handler = new Handler(new MasterResponseHandler(this));

    /**
     * The right-hand icon is hidden (0) and has no listener in command-picking mode; otherwise a
     * new remote shows the search icon and a saved remote shows the more icon, both handled by
     * RemoterMoreClickListener.
     */
    private void setTitleBar(String rText) {
        TitleBar.fillTitleBarText(mActivity, rootView, rText, R.drawable.icon_titlebar_back, null, getCmdOption ? 0 : isNew ? R.drawable.icon_menu_search : R.drawable.icon_titlebar_more, getCmdOption ? null : new RemoterMoreClickListener(this));
    }


    /**
     * 发送指令
     *
     * @param keyData : 操作遥控器的内容
     */
    private void sendCommand(String keyData) {
        // A null keyData, which buildKeyString returns when no frame can be built, sends nothing.
        if (keyData != null) {
            // An empty relay MAC is replaced by a fixed ten-digit hex field; otherwise the relay
            // MAC is prefixed with "01".
            String mac = AppUtils.isEmpty(remoter.ralayMac) ? "0000000000" : ("01" + remoter.ralayMac);
            // Packet order: one header byte, the master device MAC bytes, the relay field, the key
            // frame bytes, then two trailing bytes; the checksum is applied by
            // ByteUtils.fillChecksum when sending.
            sendData = ByteUtils.concatBytes(new byte[]{(byte) 0xDF}, ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac), ByteUtils.hexToBytes(mac), ByteUtils.hexToBytes(keyData), new byte[]{0x11, (byte) 0x55});
            // No socket exists between onDestroyView and the next initSender, and a press in that
            // window is dropped.
            if (irSender != null) {
                irSender.send(ByteUtils.fillChecksum(sendData));
                new StringBuilder("发送数据内容：").append(ByteUtils.bytesToHex(ByteUtils.fillChecksum(sendData)));
            }
        }
    }

    /**
     * 切换为当前序号的编码并重新加载
     */
    static void reloadCurrentCode(DeviceDetailTVRemoterFragment fragment) {
        // Setting codeSwitched makes getCurrentKey use the first key entry, so the test key that
        // loadCode sends is the same one the power button uses.
        fragment.codeSwitched = true;
        fragment.setTitleBar(fragment.getTitle());
        fragment.loadCode();
    }

    /**
     * 打开下一个界面，并传入遥控器及编码列表
     */
    static void openNextFragment(DeviceDetailTVRemoterFragment fragment) {
        // Sets the arguments, adds the next fragment over R.id.main_content and puts it on the
        // back stack, so Back returns here; add keeps this fragment in place beneath it.
        fragment.nextFragment.setArguments(fragment.mArguments);
        android.support.v4.app.FragmentTransaction transaction = fragment.manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        transaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("remoterModel", fragment.remoter);
        bundle.putSerializable("mCodeList", fragment.codeList);
        bundle.putInt("deviceType", fragment.deviceType);
        // The next fragment receives the remote, the full code list and the device type.
        fragment.nextFragment.setArguments(bundle);
        transaction.add(R.id.main_content, fragment.nextFragment);
        transaction.commit();
    }

    /**
     * 打开NFC界面
     */
    static void startNfcActivity(DeviceDetailTVRemoterFragment fragment) {
        // Opens NFCActivity with the extra "create" set to true, using the same slide-in animation
        // as fragment transitions.
        Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
        intent.putExtra("create", true);
        fragment.mActivity.startActivity(intent);
        fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 标题：品牌电视(当前序号/型号总数)
     */
    final String getTitle() {
        // Shows a 1-based position: with modelIndex 2 and brands.model_q 12 the suffix reads
        // "电视(3/12)". This requires brands to be non-null.
        return brands.brandname + "电视(" + (modelIndex + 1) + "/" + brands.model_q + ")";
    }

    /**
     * 初始化并加载当前index对应的电视遥控器编码内容
     */
    final void loadCode() {
        // 获取指定序号的电视遥控器编码
        models = IrCodeDao.queryModelByCode(mActivity, (String) codeList.get(modelIndex), deviceType);
        // The format row chosen by the model's m_format_id supplies format_string and c3rv for
        // buildKeyString.
        formats = IrCodeDao.queryFormat(mActivity, models.m_format_id, deviceType);
        // 记录当前编码值
        remoter.m_code = (String) codeList.get(modelIndex);

        // 显示当前型号
        TextView title = (TextView) rootView.findViewById(R.id.remoterInfo);
        // Falls back to the brand name, or to an empty string, when the model has no label.
        title.setText(AppUtils.isEmpty(models.m_label) ? (brands == null ? "" : brands.brandname) : models.m_label);

        new StringBuilder("电视机品牌:").append(models.m_search_string).append(",keyfile:").append(models.m_keyfile).append(",code:").append(models.m_code).append(",key_squency:").append(models.m_key_squency).append(",format_id:").append(models.m_format_id);

        // 加载键值
        String allKeyStr = FileUtils.readTextFile(mActivity, "KeyFile_2" + models.id + "_" + models.m_keyfile);
        // The cache file name "KeyFile_2" + models.id + "_" + models.m_keyfile is built the same
        // way in onActivityCreated, btnSave and onSucceeded, and all four must keep matching.
        if (allKeyStr != null) {
            // split takes a regular expression, so the '|' separator is escaped; this also drops
            // trailing empty entries.
            String[] split = allKeyStr.split("\\|");
            keyList.clear();
            for (String key : split)
                keyList.add(key);

            // 加载成功后，马上发送一遍指令
            sendCommand(buildKeyString());
        } else {
            // 下载键
            keyQueryTask = new HttpRequestHelper(mActivity, requestQueue, this);
            keyQueryTask.setProgressOptions("正在获取数据中...", true);
            // The download result arrives in onSucceeded, which writes the cache file, fills
            // keyList and sends the test key.
            keyQueryTask.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(models.m_keyfile, deviceType, DevicePrefs.getMasterDevice(mActivity).mac),
                    true);
        }
    }

    /**
     * 初始化Udp发送器
     */
    private void initSender() {
        // Guarded so the second call at the end of onActivityCreated() does not open another socket. onDestroyView() clears
        // the field, so a later call creates a fresh one.
        if (irSender == null) {
            // Every frame sendCommand sends goes through this client, and onDestroyView releases
            // and closes it.
            irSender = new UdpSocketClient();
            irSender.init(mActivity, AppUtils.getSendHost(mActivity), AppUtils.getSendPort(mActivity), AppUtils.isBindMode(mActivity) ? 4 : -1);
            irSender.setListener(new RemoterUdpListener(this));

            // irSender is Runnable, and its run loop is started on a separate thread.
            new Thread(irSender).start(); // 启线程监听
        }
    }

    /**
     * 构造需要发送的编码值，返回null表示无法构造
     *
     * @return 十六进制字符串
     */
    private String buildKeyString() {
        // Returns null when there is no format, when the current key is empty after commas are
        // removed, or when the key is too short for a range. Otherwise it overwrites byte ranges
        // of the format string with consecutive bytes of the key.
        String returnStr;
        if (formats == null)
            returnStr = null;
        else {
            // The loading dialog is dismissed only when a format exists.
            LoadingDialog.dismissAll();
            String c3sKey = getCurrentKey();
            // Commas are removed so that each byte is exactly two hex characters; the positions in
            // c3rv count bytes and are doubled into character offsets.
            c3sKey = c3sKey.replace(",", "");
            if (c3sKey.length() == 0)
                returnStr = null;
            else {
                String formatString = formats.format_string;
                formatString = formatString.replace(",", "");

                // Each c3rv entry is "startByte-byteCount". Java's split drops the trailing empty
                // entry of "1-1|3-1|", leaving two ranges.
                String[] rangeList = formats.c3rv.split("\\|");
                // An empty c3rv or "0-0|" sends the format unchanged; the key is still required to
                // be non-empty above.
                if (AppUtils.isEmpty(formats.c3rv) || "0-0|".equals(formats.c3rv)) {// 直接使用选择的键
                    returnStr = formatString;
                } else {
                    for (int param = 0; param < rangeList.length; param++) {
                        String range = rangeList[param];
                        // The first entry without a '-' ends the substitution, and the ranges
                        // before it are kept.
                        if (range.contains("-")) {
                            // 每个range是 起始位置-待替换的长度
                            int startPos = Integer.parseInt(range.split("-")[0]);
                            int changeLen = Integer.parseInt(range.split("-")[1]);
                            // 如果 key的长度小于待替换的长度，表示出错了
                            if (changeLen * 2 > c3sKey.length()) {
                                // Example: a range of 2 bytes needs 4 key characters, so a key of
                                // "11" makes the whole frame null.
                                return null;
                            }
                            // Example: format "AABBCCDD", c3rv "1-1|3-1|", key "1122". The first
                            // range puts "11" at characters 2..4, giving "AA11CCDD", and leaves
                            // key "22". The second range puts "22" at 6..8, giving "AA11CC22".
                            String currentC3sKeys = c3sKey.substring(0, changeLen * 2);
                            // 将过去的key去除
                            if (c3sKey.length() > changeLen * 2)
                                c3sKey = c3sKey.substring(changeLen * 2);
                            // 去除格式中的内容为当前key
                            String subString = formatString.substring(startPos * 2, (startPos + changeLen) * 2);
                            // When the key is exactly as long as the range, it is not shortened,
                            // so a following range reuses the same bytes: key "11" with the ranges
                            // above gives "AA11CC11".
                            formatString = formatString.substring(0, startPos * 2) + currentC3sKeys + formatString.substring(startPos * 2 + subString.length());
                        } else
                            break;
                    }
                    returnStr = formatString;
                }
            }
        }
        return returnStr;
    }

    /**
     * 返回当前需要发送的key
     */
    private String getCurrentKey() {
        String value = "";
        try {
            // An index outside keyList throws and is caught, leaving "" so that buildKeyString
            // returns null and nothing is sent.
            value = (String) keyList.get((codeSwitched ? 1 : keyCode) - 1);
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_devicedetail_tvremoter, container, false);
        // Touches on the root view go to the touch handling this class inherits as an
        // OnTouchListener through BaseFragment.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public final void onShown(FloatPopup popup, View v, View contentView) {
        // Re-run on every show, so the ten digit buttons always point at this fragment's onClick.
        contentView.findViewById(R.id.btnNum00).setOnClickListener(this);
        contentView.findViewById(R.id.btnNum01).setOnClickListener(this);
        contentView.findViewById(R.id.btnNum02).setOnClickListener(this);
        contentView.findViewById(R.id.btnNum03).setOnClickListener(this);
        contentView.findViewById(R.id.btnNum04).setOnClickListener(this);
        contentView.findViewById(R.id.btnNum05).setOnClickListener(this);
        contentView.findViewById(R.id.btnNum06).setOnClickListener(this);
        contentView.findViewById(R.id.btnNum07).setOnClickListener(this);
        contentView.findViewById(R.id.btnNum08).setOnClickListener(this);
        contentView.findViewById(R.id.btnNum09).setOnClickListener(this);
        // 　防止事件穿透
        contentView.findViewById(R.id.txt_title).setOnClickListener(null);
        contentView.findViewById(R.id.bottpmwarp).setOnClickListener(null);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both the request queue and the inflater must exist before loadCode or the popup can use
        // them.
        requestQueue = ((MyApplication) mActivity.getApplication()).getRequestQueue();
        inflater = LayoutInflater.from(mActivity);

        okButton = (RemoterButton) rootView.findViewById(R.id.tvBtnOk);
        downButton = (RemoterButton) rootView.findViewById(R.id.tvBtnDown);
        upButton = (RemoterButton) rootView.findViewById(R.id.tvBtnUp);
        leftButton = (RemoterButton) rootView.findViewById(R.id.tvBtnLeft);
        rightButton = (RemoterButton) rootView.findViewById(R.id.tvBtnRight);
        chDownButton = (RemoterButton) rootView.findViewById(R.id.tvBtnChDown);
        chUpButton = (RemoterButton) rootView.findViewById(R.id.tvBtnChUp);
        volumeUpButton = (RemoterButton) rootView.findViewById(R.id.tvBtnVolumeUp);
        volumeDownButton = (RemoterButton) rootView.findViewById(R.id.tvBtnVolumeDown);

        // Each RemoterButton is bound to its label view by id.
        okButton.bindTarget(okButton, R.id.tvOk);
        downButton.bindTarget(downButton, R.id.tvDown);
        upButton.bindTarget(upButton, R.id.tvUp);
        leftButton.bindTarget(leftButton, R.id.tvLeft);
        rightButton.bindTarget(rightButton, R.id.tvRight);
        chDownButton.bindTarget(chDownButton, R.id.tvChDown);
        chUpButton.bindTarget(chUpButton, R.id.tvChUp);
        volumeUpButton.bindTarget(volumeUpButton, R.id.tvVolumeUp);
        volumeDownButton.bindTarget(volumeDownButton, R.id.tvVolumeDown);

        okButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        chDownButton.setOnClickListener(this);
        chUpButton.setOnClickListener(this);
        volumeUpButton.setOnClickListener(this);
        volumeDownButton.setOnClickListener(this);

        rootView.findViewById(R.id.tvMenu).setOnClickListener(this);
        rootView.findViewById(R.id.tvPower).setOnClickListener(this);
        rootView.findViewById(R.id.tvTvav).setOnClickListener(this);
        rootView.findViewById(R.id.tvNum).setOnClickListener(this);
        rootView.findViewById(R.id.tvMute).setOnClickListener(this);
        rootView.findViewById(R.id.tvSwap).setOnClickListener(this);
        rootView.findViewById(R.id.btnSave).setOnClickListener(this);
        rootView.findViewById(R.id.tvPre).setOnClickListener(this);
        rootView.findViewById(R.id.tvNext).setOnClickListener(this);
        // Without arguments, none of the remote, brand or title setup runs, but the popup,
        // receivers and sender are still created below.
        if (mArguments != null) {
            master = DevicePrefs.getMasterDevice(mActivity);
            // 准备连接发送数据到的目标IP地址
            initSender();

            String rText = null;

            // Three cases follow: no remote but a type means a new remote; a given remote means a
            // saved one; anything else shows an empty title.
            remoter = (RemoterModel) mArguments.get("remoterModel");
            brands = (_BrandsModel) mArguments.get("BrandsModel");
            remoterType = mArguments.getInt("type");
            // 直接获取指令
            getCmdOption = mArguments.getBoolean("isGetCmdOption");
            // 创建指令
            createCmd = mArguments.getBoolean("isCreateCmd");
            cmdModel = (SceneCmdModel) mArguments.getSerializable("cmdModel");

            if (remoter == null && remoterType != -1) {
                remoter = new RemoterModel();
                do {
                    // IDs are regenerated until RemoterDao reports that none exists with the new
                    // ID, so the new remote never reuses a stored ID.
                    remoter.remoterID = AppUtils.generateRemoterId();
                } while (RemoterDao.hasRemoter(mActivity, remoter.remoterID));// 判断是否重复，并重新生成
                remoter.modeType = remoterType;
                isNew = true;

                if (brands != null) {
                    remoter.name = brands.brandname + "电视";
                    rText = getTitle();

                    // brands.model_list is comma-separated, and its order defines modelIndex;
                    // loadCode starts at index 0.
                    String[] splitCodes = brands.model_list.split(",");
                    for (String code : splitCodes)
                        codeList.add(code);

                    // 加载键值
                    loadCode();
                } else {
                    // 隐藏上一步，下一步按钮
                    rootView.findViewById(R.id.remoterSave).setVisibility(View.GONE);
                }

                TextView title = (TextView) rootView.findViewById(R.id.remoterInfo);
                title.setText(brands == null ? "" : brands.brandname);

                setTitleBar(rText);
            } else if (remoter != null) {
                // 显示已保存的数据
                twoLayout = (LinearLayout) rootView.findViewById(R.id.ll_two);
                // A saved remote gets 30 dp top and bottom margins on the second button row, and
                // the create-time bottom bar is hidden.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) twoLayout.getLayoutParams();
                layoutParams.setMargins(AppUtils.dip2px(mActivity, 0), AppUtils.dip2px(mActivity, 30), AppUtils.dip2px(mActivity, 0), AppUtils.dip2px(mActivity, 30));
                twoLayout.setLayoutParams(layoutParams);
                rootView.findViewById(R.id.bottomWarp).setVisibility(View.GONE);
                // 非新建
                isNew = false;

                rText = remoter.name;

                // 加载键值
                if (!TextUtils.isEmpty(remoter.m_code)) {
                    // A saved remote loads its stored code, but unlike loadCode it sends nothing
                    // on entry.
                    models = IrCodeDao.queryModelByCode(mActivity, remoter.m_code, deviceType);
                    formats = IrCodeDao.queryFormat(mActivity, models.m_format_id, deviceType);
                    String allKeyStr = FileUtils.readTextFile(mActivity, "KeyFile_2" + models.id + "_" + models.m_keyfile);
                    // Missing key file: download it, and onSucceeded writes it and sends the first
                    // frame.
                    if (allKeyStr == null) {
                        keyQueryTask = new HttpRequestHelper(mActivity, requestQueue, this);
                        keyQueryTask.setProgressOptions("正在获取数据中...", true);
                        keyQueryTask.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(models.m_keyfile, deviceType, DevicePrefs.getMasterDevice(mActivity).mac),
                                true);

                        setTitleBar(rText);
                    } else {
                        String[] arrays = allKeyStr.split("\\|");
                        for (String key : arrays)
                            keyList.add(key);

                        formats = IrCodeDao.queryFormat(mActivity, models.m_format_id, deviceType);

                        TextView title = (TextView) rootView.findViewById(R.id.remoterInfo);
                        title.setText(brands == null ? "" : brands.brandname);

                        setTitleBar(rText);
                    }
                } else {
                    TextView title = (TextView) rootView.findViewById(R.id.remoterInfo);
                    title.setText(brands == null ? "" : brands.brandname);

                    setTitleBar(rText);
                }
            } else {
                rText = null;

                TextView title = (TextView) rootView.findViewById(R.id.remoterInfo);
                title.setText(brands == null ? "" : brands.brandname);

                setTitleBar(rText);
            }
        }

        // The digit popup calls onShown back to wire its buttons.
        stbNumPopup = new FloatPopup(inflater, R.layout.popup_layout_stbnum, this, null);

        // Both receivers are registered here and unregistered in onDestroy(). Removing either call leaves
        // the pair unbalanced.
        updateReceiver = new RemoterNameReceiver(this);
        // RemoterNameReceiver and TvModelSelectReceiver get this fragment and react to the
        // device-list update and model-selection broadcasts.
        mActivity.registerReceiver(updateReceiver, new IntentFilter("com.caidan.ACTION_UPDATE_DEVICELIST"));
        selectReceiver = new TvModelSelectReceiver(this);
        mActivity.registerReceiver(selectReceiver, new IntentFilter("Action_SelectedTheSearchRomoter"));

        // 准备连接发送数据到的目标IP地址
        initSender();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // After the field is cleared, sendCommand skips sending and initSender can build a fresh
        // client.
        if (irSender != null) {
            AppUtils.releaseSocket(mActivity, irSender);
            irSender.close();
            irSender = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The receivers are assigned in onActivityCreated, so they are null here only if that
        // method never ran.
        if (updateReceiver != null)
            mActivity.unregisterReceiver(updateReceiver);
        if (selectReceiver != null)
            mActivity.unregisterReceiver(selectReceiver);
    }

    @Override
    public void onClick(View v) {
        // When AppUtils.isFastClick(200) reports true, the whole click is ignored.
        if (!AppUtils.isFastClick(200)) {
            // Cleared on every normal press so that getCurrentKey indexes by the button's keyCode;
            // only previous and next set it again.
            codeSwitched = false;

            switch (v.getId()) {
                case R.id.tvPower:// 电源
                    keyCode = 1;
                    break;
                case R.id.tvTvav:// 选择输入源
                    keyCode = 32;
                    break;
                case R.id.tvSwap:// 回看
                    keyCode = 17;
                    break;
                case R.id.tvMenu:// 菜单
                    keyCode = 30;
                    break;
                case R.id.tvNum:// 数字键盘
                    // The digit popup sends nothing itself; its buttons come back through this
                    // same onClick.
                    if (stbNumPopup != null)
                        stbNumPopup.show(mActivity, v, true);
                    return;
                case R.id.tvMute:// 静音
                    keyCode = 38; // 0x26
                    break;
                case R.id.tvBtnChUp:// 频道增加
                    keyCode = 36; // 0x24
                    break;
                case R.id.tvBtnChDown:// 频道减少
                    keyCode = 37; // 0x25
                    break;
                case R.id.tvBtnVolumeUp:// 音量加
                    keyCode = 34; // 0x22
                    break;
                case R.id.tvBtnVolumeDown:// 音量减
                    keyCode = 35; // 0x23
                    break;
                case R.id.tvBtnOk:
                    keyCode = 33; // 0x21
                    break;
                case R.id.tvBtnDown:
                    keyCode = 27; // 0x1B
                    break;
                case R.id.tvBtnUp:
                    keyCode = 26; // 0x1A
                    break;
                case R.id.tvBtnLeft:
                    keyCode = 28; // 0x1C
                    break;
                case R.id.tvBtnRight:
                    keyCode = 29; // 0x1D
                    break;
                case R.id.btnNum00:
                    keyCode = 16; // 0x10
                    break;
                case R.id.btnNum01:
                    keyCode = 6; // 0x06
                    break;
                case R.id.btnNum02:
                    keyCode = 7; // 0x07
                    break;
                case R.id.btnNum03:
                    keyCode = 8; // 0x08
                    break;
                case R.id.btnNum04:
                    keyCode = 9; // 0x09
                    break;
                case R.id.btnNum05:
                    keyCode = 10; // 0x0A
                    break;
                case R.id.btnNum06:
                    keyCode = 11; // 0x0B
                    break;
                case R.id.btnNum07:
                    keyCode = 12; // 0x0C
                    break;
                case R.id.btnNum08:
                    keyCode = 13; // 0x0D
                    break;
                case R.id.btnNum09:
                    keyCode = 14; // 0x0E
                    break;
                case R.id.tvPre:// 上个电视机
                    codeSwitched = true;
                    modelIndex--;
                    // At the first model the index is clamped back to 0 and only a toast is shown,
                    // with no reload and no send.
                    if (modelIndex < 0) {
                        modelIndex = 0;
                        AppUtils.showToast(mActivity, R.string.string_istheFirst);
                    } else {
                        // 更新标题
                        setTitleBar(getTitle());
                        loadCode();
                    }
                    return;
                case R.id.tvNext:// 下个电视机，如果序号超过也提示
                    codeSwitched = true;
                    modelIndex++;
                    // Example: with model_q 5 and modelIndex 4, next makes 5, which is greater
                    // than 4, so it returns to 4 and shows the last-model toast.
                    if (modelIndex > brands.model_q - 1) {
                        modelIndex = brands.model_q - 1;
                        AppUtils.showToast(mActivity, R.string.string_havenomore);// 这是最后一个
                    } else {
                        // 更新标题
                        setTitleBar(getTitle());
                        loadCode();
                    }
                    return;
                case R.id.btnSave:// 保存
                    // Saving is refused while the current model's key file is missing, because the
                    // stored code would have no keys.
                    if (models != null) {
                        // 键值文件不存在时不允许保存
                        String allKeys = FileUtils.readTextFile(mActivity, "KeyFile_2" + models.id + "_" + models.m_keyfile);
                        if (allKeys == null) {// 提示用户重试，否则不让用户保存
                            AppUtils.showToast(mActivity, R.string.string_hadnoremoterData_retry);
                            return;
                        }
                    }

                    // Hides the create-time controls once saved.
                    rootView.findViewById(R.id.remoterSave).setVisibility(View.GONE);
                    rootView.findViewById(R.id.btnSave).setVisibility(View.GONE);
                    rootView.findViewById(R.id.remoterInfo).setVisibility(View.GONE);

                    remoter.lastTime = AppUtils.currentTime();
                    // A new remote is inserted together with a slave record built from it, after
                    // the master MAC is set; a saved one updates both records.
                    if (isNew) {
                        remoter.masterID = DevicePrefs.getMasterDevice(mActivity).mac;// 缺一不可
                        RemoterDao.insertRemoter(mActivity, remoter);
                        SlaverDao.insertSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoter));
                    } else {
                        RemoterDao.updateRemoter(mActivity, remoter);
                        SlaverDao.updateSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoter));
                    }

                    // Notifies the host listener; the screen it moves to is decided outside this
                    // class.
                    mListener.onPositionChanged(53, 1);

                    return;
            }

            // 发送键值
            AppUtils.keyFeedback(mActivity);
            // Command-picking mode records the pressed key as a scene command and sends no
            // infrared frame; cmdModel must have been passed in the arguments.
            if (getCmdOption) {
                // The command targets this remote by ID; its interval is set to 1000, and its
                // master ID uses the upper-case master MAC.
                cmdModel.mac = remoter.remoterID;
                cmdModel.name = remoter.name;
                cmdModel.Interval = 1000;
                cmdModel.masterID = DevicePrefs.getMasterMacUpper(mActivity);

                // The command title comes from the TV key name for the current keyCode.
                cmdModel.titleKey = RemoterModel.getTVKeyNameByTag(mActivity, keyCode);
                // createCmd chooses between inserting a new command and updating the existing one.
                if (createCmd)
                    SceneCmdDao.insert(mActivity, cmdModel);
                else
                    SceneCmdDao.update(mActivity, cmdModel);

                if (stbNumPopup != null)
                    stbNumPopup.dismiss();

                mListener.onPositionChanged(22, 1);

                return;
            }

            // A remote without a stored code has no keys to build from, so the press only gives
            // feedback.
            if (!TextUtils.isEmpty(remoter.m_code)) {
                final String keyData = buildKeyString();
                // 发送键值
                sendCommand(keyData);
            }
        }
    }

    @Override
    public void onSucceeded(String function_name, ErrorTip error) {
        LoadingDialog.dismissAll();
        LoadingDialog.dismissAll();

        // Checked after the dialogs are dismissed, so a result that arrives after the fragment is
        // detached is dropped.
        if (mActivity == null)
            return;

        // The response text arrives in error.tipTitle; a disabled error or an empty text shows the
        // tip and skips caching.
        if (!error.enabled || AppUtils.isEmpty(error.tipTitle)) {// 错误或信息为空，则提示
            error.showTip(mActivity);
            return;
        }

        // Only the key download is handled, and any other function name is ignored.
        if ("QueryKeysWithKeyFile".equals(function_name)) {
            // 保存至文件
            if (FileUtils.writeTextFile(mActivity, "KeyFile_2" + models.id + "_" + models.m_keyfile, error.tipTitle)) {
                // The downloaded text uses the same '|' format as the cache file, so keyList is
                // rebuilt exactly as loadCode would.
                String[] arrays = error.tipTitle.split("\\|");
                keyList.clear();
                for (String key : arrays)
                    keyList.add(key);

                // 发送
                sendCommand(buildKeyString());
            } else
                AppUtils.showMessage(mActivity, mActivity.getResources().getString(R.string.string_write_file_err));
        }
    }
}
