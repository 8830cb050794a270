package com.dordavia.iface.activity;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.adapter.SlaverListAdapter;
import com.dordavia.common.BaseFragmentActivity;
import com.dordavia.common.PositionListener;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.DeviceDetailACRemoterSeleteCMDFragment;
import com.dordavia.iface.model.NfcCmdModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;
import com.dordavia.view.SceneCmdDialog;
import com.dordavia.view.SlaverOptionDialog;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * NFC界面
 */
public class NFCActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, PositionListener {

    private final String tag = "NFCActivity";

    private View nfcView;
    private LinearLayout mainContentLayout;

    private NfcAdapter nfcAdapter;
    boolean pendingWrite;
    PendingIntent pendingIntent;
    IntentFilter[] filters;
    String[][] techLists;
    public android.support.v4.app.FragmentManager manager;
    private Fragment cmdFragment;

    private ListView deviceListView;
    private LinearLayout warpContentLayout;
    private SlaverListAdapter deviceAdapter;
    private LinearLayout contentContainer;

    Handler nfcHandler;
    private UdpSocketClient nfcSender;
    NfcCmdModel tagCmd;
    public static boolean issending = false;

    String deviceName;
    private BroadcastReceiver nfcReceiver;//选择了某条命令的响应广播接收者;

    Context context;
    private boolean firstLaunch = true;

    private final int requestCode = 100;

    private boolean foregroundEnabled = false;
    NfcCmdModel writeCmd = null;

    private boolean createMode = false;
    String mac;
    boolean cmdSelected = false;

    @Override
    public final void onPositionChanged(int currentPosition, int target) {

    }

    /**
     * 当s返回按钮按下时触发该事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.hideKeyboard(this);

        if (mainContentLayout != null && mainContentLayout.getVisibility() == View.VISIBLE) {
            mainContentLayout.setVisibility(View.GONE);
        } else {
            this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            this.finish();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
        contentContainer = (LinearLayout) findViewById(R.id.warpLayout);
        context = this;
        firstLaunch = true;
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            AppUtils.showToast(this, R.string.string_noSupportNFC);
            this.onBackPressed();
        } else if (!nfcAdapter.isEnabled()) {
            AppUtils.showTextToast(this, getString(R.string.string_openNFC));
            this.onBackPressed();
        } else {

            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

        }
    }

    /**
     * Activity销毁的方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nfcReceiver != null) {
            unregisterReceiver(nfcReceiver);
        }
    }

    /**
     * 处理设备ListView中的项点击事件
     */
    @Override
    public void onItemClick(AdapterView parent, View view, final int position, final long id) {
        SlaverModel model = (SlaverModel) parent.getAdapter().getItem(position);
        switch (model.type) {
            case 1:
                selectDevice(model);
                break;
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (model.baseType == 1)
                    selectDevice(model);
                else
                    showCommandDialog(model, 1);
                break;
            case 102:
                //点击后跳转至【命令】界面
                if (nfcReceiver == null) {
                    nfcReceiver = new NfcTempReceiver(this);
                }
                IntentFilter resultFilter = new IntentFilter();
                resultFilter.addAction("ACTION_NFCSelectTheCmd");
                registerReceiver(nfcReceiver, resultFilter);
                cmdFragment = new DeviceDetailACRemoterSeleteCMDFragment();
                deviceName = model.name;

                //把设备（遥控器）传过去;
                this.manager = this.mFragments;
                android.support.v4.app.FragmentManager tempManager = this.manager;
                android.support.v4.app.FragmentTransaction transactionTemp = tempManager.beginTransaction();
                transactionTemp.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transactionTemp.addToBackStack("DeviceDetailACRemoterSeleteCMDFragment");// 给要跳转的界面起一个TAG

                Bundle b = new Bundle();
                //获取到被操作的从设备
                SlaverModel controller = model;
                b.putSerializable("remoterModel", SlaverModel.Slave2Remoter(this, controller));
                b.putInt("Type", 100);
                cmdFragment.setArguments(b);


                transactionTemp.add(R.id.main_content, cmdFragment, "DeviceDetailACRemoterSeleteCMDFragment");
                if (mainContentLayout == null)
                    mainContentLayout = (LinearLayout) findViewById(R.id.main_content);

                mainContentLayout.setVisibility(View.VISIBLE);
                transactionTemp.commit();
                break;
        }
    }

    private void selectDevice(final SlaverModel model) {
        if (model.tag == 1) {
            showCommandDialog(model, 1);
        } else if (model.tag == 2) {
            SlaverOptionDialog dialog = new SlaverOptionDialog(this, model, new SlaverActionListener(this, model));
            dialog.show();

        } else if (model.tag == 3) {
            SlaverOptionDialog dialog = new SlaverOptionDialog(this, model, new SlaverMenuListener(this, model));
            dialog.show();
        }

    }

    void showCommandDialog(SlaverModel model, int type) {
        SceneCmdDialog dialog = new SceneCmdDialog(this, new SlaverSwitchListener(this, model, type));
        dialog.show();

    }

    /**
     * 根据选择的命令生成要写入标签的数据
     *
     * @param actionCode 动作码
     * @param model      设备实体
     * @param state      路数
     */
    void prepareWriteCmd(String actionCode, SlaverModel model, int state) {
        String slaveMac = model.mac;
        String data;
        if (model.ralayMac != null && !model.ralayMac.isEmpty()) {
            switch (state) {
                case 2:
                    data = slaveMac + "0101" + model.ralayMac;
                    break;
                case 3:
                    data = slaveMac + "0102" + model.ralayMac;
                    break;
                default:
                    data = slaveMac + "0100" + model.ralayMac;
                    break;
            }
        } else {
            switch (state) {
                case 2:
                    data = slaveMac + "000100000000";
                    break;
                case 3:
                    data = slaveMac + "000200000000";
                    break;
                default:
                    data = slaveMac + "000000000000";
                    break;
            }
        }
        writeCmd = new NfcCmdModel();
        writeCmd.action = actionCode.equals("A1") ? "开启" : "关闭";
        writeCmd.cmd = actionCode + data + "0000";
        writeCmd.name = model.name;
        writeCmd.type = AppConstants.stateOne;
        enableNfcDispatch();
        AppUtils.showHint(context, R.string.string_selecSucceed_closer2write);
        cmdSelected = true;
    }

    /**
     * text 显示的文本
     * isclear 是否是清除数据
     */
    void sendCommand(String text, boolean isclear) {
        if (tagCmd != null) {
            String cmd = tagCmd.cmd;
            if (!AppUtils.isEmpty(cmd)) {
                nfcHandler = new Handler(new NfcResponseHandler(this));

                if (nfcSender != null) {
                    AppUtils.releaseClient(this, nfcSender);
                    nfcSender.close();
                    nfcSender = null;
                }

                nfcSender = new UdpSocketClient();
                nfcSender.init(this, AppUtils.getServerHost(this), AppUtils.getServerPort(this), 5);
                nfcSender.setOnReceiveListener(new NfcReplyListener(this));
                new Thread(nfcSender).start();
                String mastermac = DevicePrefs.getMasterMacUpper(this);

                String data = cmd.substring(0, 2) + mastermac + cmd.substring(2, cmd.length());
                byte[] bytes = ByteUtils.hexToBytes(data);
                if (tagCmd.type == AppConstants.stateOne) {
                    nfcSender.send(ByteUtils.appendChecksum(bytes));
                } else {

                    nfcSender.send(bytes);
                }
                String hexString = ByteUtils.bytesToHex(bytes);
                try {
                    //把mac记录下来
                    mac = data.substring(2, 14);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        issending = true;
        MessageDialog.showNfcSending(this, text, isclear);
    }


    private void showDeviceList(boolean isCancel, boolean nothing, String text) {
        contentContainer.removeAllViews();
        if (nfcView == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.getScreenWidth(this),
                    AppUtils.getScreenHeight(this));
            LayoutInflater from = LayoutInflater.from(this);
            nfcView = from.inflate(R.layout.base_view_nfc, null);
            nfcView.setLayoutParams(layoutParams);
        }
        contentContainer.addView(nfcView);
        TextView tv_nfc = (TextView) nfcView.findViewById(R.id.tv_nfc_tip);

        warpContentLayout = (LinearLayout) nfcView.findViewById(R.id.warpContent);
        deviceListView = (ListView) nfcView.findViewById(R.id.listNfccmdDevices);
        TitleBar.showTitleBar(this, null, R.string.string_nfcTitle);
        List<SlaverModel> list = SlaverDao.loadSlaversByTypeRange(this);
        if (list.size() == 0) {
            warpContentLayout.setVisibility(View.GONE);
        } else {
            tv_nfc.setVisibility(View.GONE);
            deviceAdapter = new SlaverListAdapter(this);
            deviceListView.setAdapter(deviceAdapter);
            deviceAdapter.slaves = list;
            deviceAdapter.notifyDataSetChanged();
            deviceListView.setOnItemClickListener(this);
        }
        if (!isCancel) {
            if (nothing) {
                MessageDialog.showEmptyNfc(this, new NfcCommandClickListener(this));
            } else {
                MessageDialog.showTextNodeNfc(this, text, new NfcClearClickListener(this),
                        new NfcSendClickListener(this, text), new NfcSelectCmdClickListener(this));
            }
        } else {
            cmdSelected = true;
        }
    }


    /**
     * NFC执行的方法
     *
     * @param intent       传过来的Action
     * @param ndefMessage  Msg
     * @param isCancel     是否是擦除
     */
    private void writeTag(Intent intent, NdefMessage ndefMessage, boolean isCancel) {
        LoadingDialog.showTip(this, isCancel ? R.string.string_ClearNFC : R.string.string_WritingNFC);
        new Handler().postDelayed(new NfcIntentRunnable(this, intent, ndefMessage, isCancel), 500L);
    }

    /**
     * 把Msg写入标签
     *
     * @param intent      传过来的Action
     * @param ndefMessage Msg
     * @param isClear     是否是擦除
     */
    void writeNdefToTag(Intent intent, NdefMessage ndefMessage, boolean isClear) {
        Tag nfcTag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndef = null;
        try {
            ndef = Ndef.get(nfcTag);
            if (ndef != null) {
                ndef.connect();
                if (!ndef.isWritable()) {
                    LoadingDialog.dismissAll();
                    MessageDialog.showNfcResult(this, R.string.string_optionfailed, false,
                            R.string.string_NFCTagreadOnly);
                } else {
                    int size = ndefMessage.toByteArray().length;
                    if (ndef.getMaxSize() < size) {
                        LoadingDialog.dismissAll();
                        MessageDialog.showNfcResult(this, R.string.string_optionfailed, false,
                                R.string.string_NFCTagSpaceNoEnough);
                    } else {
                        ndef.writeNdefMessage(ndefMessage);
                        writeCmd = null;
                        MessageDialog.showNfcResult(this, R.string.string_optionsucceed, true,
                                isClear ? R.string.string_clearDataSucceed : R.string.string_NFCwriteSucceed);
                        LoadingDialog.dismissAll();
                    }
                }
            } else {
                // 未格式化的标签，格式化时写入
                NdefFormatable formatable = NdefFormatable.get(nfcTag);
                if (formatable != null) {
                    try {
                        formatable.connect();
                        formatable.format(ndefMessage);
                        MessageDialog.showNfcResult(this, R.string.string_optionsucceed, true,
                                isClear ? R.string.string_clearDataSucceed : R.string.string_NFCwriteSucceed);
                        writeCmd = null;
                        LoadingDialog.dismissAll();
                    } catch (Exception e) {
                        MessageDialog.showNfcResult(this, R.string.string_optionfailed, false,
                                isClear ? R.string.string_clearDataFailed : R.string.string_NFCwritefailed);
                        LoadingDialog.dismissAll();
                    } finally {
                        try {
                            formatable.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    MessageDialog.showNfcResult(this, R.string.string_optionfailed, false,
                            R.string.string_NFCnoSupportNDEF);
                    LoadingDialog.dismissAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.dismissAll();
            MessageDialog.showNfcResult(this, R.string.string_optionfailed, false,
                    isClear ? R.string.string_clearDataFailed : R.string.string_NFCwritefailed);
        } finally {
            if (ndef != null) {
                try {
                    ndef.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 先调用此方法
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (!issending) {
            super.onNewIntent(intent);
            setIntent(intent);
            firstLaunch = false;
        }
    }

    /**
     * 其次调用此方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean startnfc = true;

        if (!nfcAdapter.isEnabled()) {
            MessageDialog.showSingTip(this, R.string.kindlyReminder, R.string.string_openNFC, Gravity.CENTER,
                    R.string.string_gosetting, true, new NfcSettingsCallback(this), new NfcBackPressedCallback(this));
            startnfc = false;
        } else {
            MessageDialog.dismissActive();
        }
        if (startnfc) {
            createMode = this.getIntent().getExtras().getBoolean("create", false);
            boolean isfromhome = this.getIntent().getExtras().getBoolean("home", false);

            if (createMode) {//创建NFC模式
                showDeviceList(true, true, null);
                AppUtils.showTextToast(context, context.getResources().getString(R.string.string_selectedNFCCmd));
                resumeForegroundDispatch();
            }


            foregroundEnabled = false;
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(this.getIntent().getAction())) {
                readTag(this.getIntent(), false);// 读取NFC信息
            } else if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(this.getIntent().getAction())) {
                if (pendingWrite) {// 擦除标签：写入一条空的Record
                    NdefMessage ndefMessage = new NdefMessage(new NdefRecord[]{new NdefRecord((short) 0, null, null,
                            null)});
                    writeTag(this.getIntent(), ndefMessage, true);
                    pendingWrite = false;
                    resumeForegroundDispatch();
                } else {
                    String localClassName = AppUtils.getTopActivityName(this);
                    boolean isForeground = MainActivity.isForeground;
                    if (localClassName.equalsIgnoreCase("com.dordavia.iface.activity.MainActivity") && !isForeground && !cmdSelected) {
                        readTag(this.getIntent(), true);

                    } else if ((firstLaunch || isForeground) && !cmdSelected) {

                        readTag(this.getIntent(), true);
                    } else
                        readTag(this.getIntent(), false);// 读取NFC信息

                    enableNfcDispatch();
                }
            } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(this.getIntent().getAction())) {
                if (pendingWrite) {// 擦除标签：写入一条空的Record
                    NdefMessage ndefMessage = new NdefMessage(new NdefRecord[]{new NdefRecord((short) 0, null, null, null)});
                    writeTag(this.getIntent(), ndefMessage, true);
                    pendingWrite = false;
                    resumeForegroundDispatch();
                } else {
                    // 这里启动写入NFC操作
                    if (writeCmd == null) {

                        readTag(this.getIntent(), false);
                    } else {
                        String cmdStr = RequestBuilder.buildNfcCmdRequest(writeCmd).toString();
                        new StringBuilder("NFC cmdStr length:").append(cmdStr.length());

                        NdefRecord[] nfcRecord = new NdefRecord[1];
                        byte[] nfcStatusBytes;
                        String defaultLangCode = Locale.US.getLanguage();
                        String languageCodeAndTextType = "US-ASCII";
                        byte[] languageBytes = defaultLangCode.getBytes(Charset.forName(languageCodeAndTextType));
                        byte[] nfcCmdBytes = cmdStr.getBytes(Charset.forName("UTF-8"));
                        new StringBuilder("NFC textBytes length:").append(nfcCmdBytes.length);

                        int utfBit = '\u0000';
                        char status = (char) (utfBit + languageBytes.length);
                        nfcStatusBytes = new byte[1 + languageBytes.length + nfcCmdBytes.length];
                        nfcStatusBytes[0] = (byte) status;
                        System.arraycopy(languageBytes, 0, nfcStatusBytes, 1, languageBytes.length);
                        System.arraycopy(nfcCmdBytes, 0, nfcStatusBytes, 1 + languageBytes.length,
                                nfcCmdBytes.length);

                        nfcRecord[0] = new NdefRecord((short)NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], nfcStatusBytes);

                        NdefMessage ndefMessage = new NdefMessage(nfcRecord);
                        writeTag(this.getIntent(), ndefMessage, false);

                        resumeForegroundDispatch();
                    }
                }

            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null && foregroundEnabled) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启用前台分发，只接收TAG_DISCOVERED
     */
    final void enableNfcDispatch() {
        if (nfcAdapter != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            filters = new IntentFilter[]{intentFilter};
            techLists = new String[][]{new String[]{Ndef.class.getName(), NdefFormatable.class.getName(),
                    NfcA.class.getName(),
                    MifareClassic.class.getName(), MifareUltralight.class.getName(), NfcB.class.getName(),
                    IsoDep.class.getName(), NfcF.class.getName(), NfcV.class.getName(),
                    NfcBarcode.class.getName()}};
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, filters,
                    null);
            foregroundEnabled = true;
        }
    }

    /**
     * 启用前台分发，不过滤
     */
    final void resumeForegroundDispatch() {
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            foregroundEnabled = true;
        }

    }

    private void readTag(Intent intent, boolean isSend) {
        Parcelable[] ndefReceivers = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (ndefReceivers == null) {
            showDeviceList(false, true, null);
        } else {
            NdefMessage ndefMessage = (NdefMessage) ndefReceivers[0];
            NdefRecord ndefRecord = ndefMessage.getRecords()[0];
            byte[] payload = ndefRecord.getPayload();
            String text = new String(payload);
            if (AppUtils.isEmpty(text)) {
                showDeviceList(false, true, null);
            } else {
                tagCmd = NfcCmdModel.parsenfcData(text);
                if (tagCmd == null) {
                    //数据无效处理
                    showDeviceList(false, false, "其它标签，可修进行改或擦除。");
                } else {
                    //发送数据
                    String showText = "设备:" + tagCmd.name + "    指令:" + tagCmd.action;
                    if (isSend)//直接发送、否则出现提示窗
                        sendCommand(showText, true);
                    else
                        showDeviceList(false, false, showText);
                }
            }
        }
    }


}
