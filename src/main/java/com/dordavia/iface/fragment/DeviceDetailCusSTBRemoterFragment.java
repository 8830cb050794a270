/*
 * Drives a custom set-top-box remote screen in which each on-screen key maps to a JSON key inside
 * the remote model's DeviceContent string. After onActivityCreated reads the arguments, the screen
 * runs in one of three modes: picking a key for a scene command, learning keys for a new device,
 * or sending stored codes for an existing device. A tap sends the stored hex code over a UDP
 * socket client, sends a learning command, or records the key into the scene command. A long tap
 * asks whether to relearn that key. currentView is set by onClick and onLongClick before
 * getKeyCode or getKeyLabel read it. The static helpers take the fragment as a parameter, so code
 * outside the instance can store learned codes, save a new device and navigate.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.TitleBar;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.NFCActivity;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.ShowCallback;
import com.dordavia.view.RemoterButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailCusSTBRemoterFragment extends BaseFragment implements
        View.OnClickListener,ShowCallback,View.OnLongClickListener {
    /**
     * Inflated in onCreateView; onActivityCreated finds every control inside it, so it must
     * already exist when that runs.
     */
    public View contentView;
    private com.android.volley.RequestQueue requestQueue;
    Fragment nextFragment;
    private final String TAG = "DeviceDetailCusSTBRemoterFragment";
    private ArrayList dataList = new ArrayList<>();
    UdpSocketClient socketClient;
    /**
     * Appended as the last hex part of the learning command, where its four hex digits become two
     * bytes.
     */
    private String pairCode = "0000";
    /**
     * Set as the STBPopupTag on the anchor view in onClick, so onShown can tell which popup's
     * content it is wiring.
     */
    private final String numPanelTag = "NumPanel";
    private final String menuPanelTag = "MenuPanel";
    /**
     * True when the screen is only used to pick a key for a scene command; in that mode taps send
     * nothing and long-press relearning is not wired.
     */
    private boolean isGetCmdOption = false;
    /**
     * Chooses between SceneCmdDao.insert and SceneCmdDao.update when a key is picked for a scene.
     */
    private boolean isCreateCmd = false;
    private SceneCmdModel sceneCmdModel;
    /**
     * Set by onLongClick and cleared by clearRestudying; while it is true, onClick returns at
     * once.
     */
    boolean isRestudying = false;
    boolean isSendingDiy = false;
    /**
     * Read by saveLearnedCode to decide whether a learned code is also written through
     * CusRemoteDao. onClick resets it to false, and restudyKey sets it to true through
     * sendStudyCommand.
     */
    boolean shouldSaveToDevice = false;
    MasterModel masterModel;
    public CusRemoteModel remoteModel;
    private BroadcastReceiver updateReceiver;

    /**
     * Messages posted here are handled by CusStbMessageHandler, which holds this fragment.
     */
    public Handler handler = new Handler(new CusStbMessageHandler(this));

    /** 把学到的按键码写入当前按键对应的键值 */
    static void saveLearnedCode(DeviceDetailCusSTBRemoterFragment fragment, String code) {
        // Set on every call, even when no code is stored; onActivityCreated() resets it to false.
        fragment.isSending = true;
        // Writes the learned code under the JSON key of the button in currentView, so currentView
        // must still point at the key being learned.
        try {
            JSONObject content;
            // An existing DeviceContent is parsed and updated in place, which keeps every code
            // learned earlier.
            if (fragment.remoteModel.DeviceContent != null && !fragment.remoteModel.DeviceContent.equals("")) {
                content = new JSONObject(fragment.remoteModel.DeviceContent);
            } else {
                // With no content yet, a template is built with all 25 keys from getKeyCode set to
                // empty strings, so every key is present. Unlearned keys then read as empty
                // instead of missing.
                content = new JSONObject();
                content.put("待机", "");
                content.put("电视开关", "");
                content.put("返回", "");
                content.put("菜单", "");
                content.put("主页", "");
                content.put("0", "");
                content.put("1", "");
                content.put("2", "");
                content.put("3", "");
                content.put("4", "");
                content.put("5", "");
                content.put("6", "");
                content.put("7", "");
                content.put("8", "");
                content.put("9", "");
                content.put("静音", "");
                content.put("确认", "");
                content.put("上", "");
                content.put("下", "");
                content.put("左", "");
                content.put("右", "");
                content.put("频道+", "");
                content.put("频道-", "");
                content.put("音量+", "");
                content.put("音量-", "");
            }
            String keyCode = fragment.getKeyCode();
            // getKeyCode returns an empty string when currentView is null or is not a mapped key,
            // and in that case nothing is written.
            if (!keyCode.equals("")) {
                content.put(keyCode, code);
                // The in-memory model is always updated. For example, with currentView on the OK
                // button and code "ABCD", the JSON gains "确认":"ABCD".
                fragment.remoteModel.DeviceContent = content.toString();
                // Only the relearn path writes to the database here; a new device is stored later
                // as a whole by saveNewDevice.
                if (fragment.shouldSaveToDevice) {
                    CusRemoteDao.updateContent(fragment.mActivity, content.toString(), fragment.remoteModel.SlaveCode);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The flag is stored before sending so that saveLearnedCode, which runs later with the learned
     * code, knows whether to persist it. The loading dialog is shown even when no master device or
     * socket exists, and then nothing is sent.
     */
    private void sendStudyCommand(boolean shouldSaveToDevice) {
        this.shouldSaveToDevice = shouldSaveToDevice;
        isSendingDiy = true;
        LoadingDialog.showImage(mActivity, false, true, null);
        if(masterModel!=null){
             // The slave address is the master mac followed by eight zero hex digits. With a
             // twelve-digit mac, "A8" + 20 + 4 digits gives 26 hex digits, which is 13 bytes
             // before the checksum.
             String slaveMac=masterModel.mac+"00000000";
             commandBytes = ByteUtils.hexToBytes("A8"+slaveMac+pairCode);//组合成动态学习16进制数组
             if(socketClient!=null){
                new StringBuilder("发送DIY学习指令：").append(ByteUtils.bytesToHex(commandBytes));
                socketClient.send(ByteUtils.appendChecksum(commandBytes));//发送命令
             }
         }
    }

    /** 保存新建的自定义机顶盒，从库里取一个未被占用的从机码 */
    static void saveNewDevice(DeviceDetailCusSTBRemoterFragment fragment) {
        // Fills the identity fields of a remote built on this screen before it is inserted.
        fragment.remoteModel.UserID = AppUtils.getUserId(fragment.mActivity);
        fragment.remoteModel.ControlCode = DevicePrefs.getMasterMacUpper(fragment.mActivity);
        // Regenerates the slave code until CusRemoteDao reports no stored remote with it, so the
        // inserted code does not collide with an existing one.
        do {
            fragment.remoteModel.DeviceParentType = 1009;
            fragment.remoteModel.SlaveCode = AppUtils.generateSlaveCode();
        } while (CusRemoteDao.existsBySlaveCode(fragment.mActivity, fragment.remoteModel.SlaveCode));
        CusRemoteDao.insert(fragment.mActivity, fragment.remoteModel);
        fragment.mListener.onPositionChanged(53, 1);
    }

    static void openNextFragment(DeviceDetailCusSTBRemoterFragment fragment) {
        // The bundle set further down replaces these arguments, so the next fragment receives only
        // cusRemoteModel.
        fragment.nextFragment.setArguments(fragment.mArguments);
        android.support.v4.app.FragmentTransaction transaction = fragment.manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
                R.anim.in_from_left, R.anim.out_to_right);
        // Added to the back stack and placed with add rather than replace, so Back pops it and
        // shows this screen again.
        transaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cusRemoteModel", fragment.remoteModel);
        fragment.nextFragment.setArguments(bundle);
        transaction.add(R.id.main_content, fragment.nextFragment);
        transaction.commit();
    }

    static void openNfcActivity(DeviceDetailCusSTBRemoterFragment fragment) {
        // Starts NFCActivity with the "create" extra set to true, using the same slide animation
        // as the fragment transitions.
        Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
        intent.putExtra("create", true);
        fragment.mActivity.startActivity(intent);
        fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Resets the relearn flag so that taps are handled again; it always returns false.
     */
    static boolean clearRestudying(DeviceDetailCusSTBRemoterFragment fragment) {
        fragment.isRestudying = false;
        return false;
    }

    static void restudyKey(DeviceDetailCusSTBRemoterFragment fragment) {
        // Relearning an existing device persists the new code, unlike learning by tap on a new
        // device.
        fragment.sendStudyCommand(true);
    }

    /**
     * The last command built, shared by sendStudyCommand and onClick.
     */
    private byte[] commandBytes;
    private FloatPopup numPopup;
    private FloatPopup menuPopup;
    /**
     * The key being sent, learned or named; getKeyCode and getKeyLabel return an empty string
     * while it is null.
     */
    private View currentView;
    /**获取主键的标识*/
    final String getKeyLabel(){
        // Maps the same view ids as getKeyCode to localized string resources, and is used for the
        // relearn confirmation text. Ids not listed, such as the number and menu panel openers,
        // give an empty label.
        String label = "";
        int res = -1;
        if(currentView!=null){
            switch (currentView.getId()) {
                case R.id.tvBtnOk_stb:
                    res = R.string.string_ok;
                    break;
                case R.id.tvBtnDown_stb:
                    res = R.string.string_dirDown;
                    break;
                case R.id.tvBtnUp_stb:
                    res = R.string.string_dirUp;
                    break;
                case R.id.tvBtnLeft_stb:
                    res = R.string.string_dirleft;
                    break;
                case R.id.tvBtnRight_stb:
                    res = R.string.string_dirright;
                    break;
                case R.id.tvBtnVolumeUp_stb:
                    res = R.string.string_VolumeUp;
                    break;
                case R.id.tvBtnVolumeDown_stb:
                    res = R.string.string_VolumeDown;
                    break;
                case R.id.stbPower_stb:
                    res = R.string.string_STB_Power;
                    break;
                case R.id.tvPower_stb:
                    res = R.string.string_TV_Power;
                    break;
                case R.id.tvBack_stb:
                    res = R.string.string_back;
                    break;
                case R.id.tvMute_stb:
                    res = R.string.string_mute;
                    break;
                case R.id.tvBtnChDown_stb:
                    res = R.string.string_ChDown;
                    break;
                case R.id.tvBtnChUp_stb:
                    res = R.string.string_ChUp;
                    break;
                case R.id.ImageHome:
                    res = R.string.string_Home;
                    break;
                case R.id.ImageMenu:
                    res = R.string.string_menu;
                    break;
                case R.id.btnNum01:
                    res = R.string.string_one;
                    break;
                case R.id.btnNum02:
                    res = R.string.string_two;
                    break;
                case R.id.btnNum03:
                    res = R.string.string_three;
                    break;
                case R.id.btnNum04:
                    res = R.string.string_four;
                    break;
                case R.id.btnNum05:
                    res = R.string.string_five;
                    break;
                case R.id.btnNum06:
                    res = R.string.string_six;
                    break;
                case R.id.btnNum07:
                    res = R.string.string_seven;
                    break;
                case R.id.btnNum08:
                    res = R.string.string_eight;
                    break;
                case R.id.btnNum09:
                    res = R.string.string_night;
                    break;
                case R.id.btnNum00:
                    res = R.string.string_zero;
                    break;
                default:
                    break;
            }
        }
        // -1 is the marker for "no mapped key", so no resource is looked up for it.
        if(res!=-1){
            label = mActivity.getResources().getString(res);
        }
        return label;
    }
    /**获取主键的编码*/
    final String getKeyCode(){
        // Returns the JSON key for the current button. These strings must match the template keys
        // in saveLearnedCode exactly; if one is renamed, stored codes are no longer found under
        // it.
        String label = "";
        if(currentView!=null){
            switch (currentView.getId()) {
                case R.id.tvBtnOk_stb:
                    label = "确认";
                    break;
                case R.id.tvBtnDown_stb:
                    label = "下";
                    break;
                case R.id.tvBtnUp_stb:
                    label = "上";
                    break;
                case R.id.tvBtnLeft_stb:
                    label = "左";
                    break;
                case R.id.tvBtnRight_stb:
                    label = "右";
                    break;
                case R.id.tvBtnVolumeUp_stb:
                    label = "音量+";
                    break;
                case R.id.tvBtnVolumeDown_stb:
                    label = "音量-";
                    break;
                case R.id.stbPower_stb:
                    label = "待机";
                    break;
                case R.id.tvPower_stb:
                    label = "电视开关";
                    break;
                case R.id.tvBack_stb:
                    label = "返回";
                    break;
                case R.id.tvMute_stb:
                    label = "静音";
                    break;
                case R.id.tvBtnChDown_stb:
                    label = "频道-";
                    break;
                case R.id.tvBtnChUp_stb:
                    label = "频道+";
                    break;
                case R.id.ImageHome:
                    label = "主页";
                    break;
                case R.id.ImageMenu:
                    label = "菜单";
                    break;
                case R.id.btnNum01:
                    label = "1";
                    break;
                case R.id.btnNum02:
                    label = "2";
                    break;
                case R.id.btnNum03:
                    label = "3";
                    break;
                case R.id.btnNum04:
                    label = "4";
                    break;
                case R.id.btnNum05:
                    label = "5";
                    break;
                case R.id.btnNum06:
                    label = "6";
                    break;
                case R.id.btnNum07:
                    label = "7";
                    break;
                case R.id.btnNum08:
                    label = "8";
                    break;
                case R.id.btnNum09:
                    label = "9";
                    break;
                case R.id.btnNum00:
                    label = "0";
                    break;
                default:
                    break;
            }
        }
        return label;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view registers the fragment itself as its touch listener.
        contentView = inflater.inflate(R.layout.fragment_devicedetail_customer_stbremoter, container, false);
        contentView.setOnTouchListener(this);
        return contentView;
    }

    @Override
    public final void onShown(FloatPopup floatPopup, View mAnchor, View contentView) {
        // The anchor's tag was set in onClick just before show, so it says which popup layout
        // contentView holds.
        if(mAnchor.getTag(R.id.STBPopupTag).equals(numPanelTag)){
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
            //空事件为了消费掉点击事件
            contentView.findViewById(R.id.txt_title).setOnClickListener(null);
            contentView.findViewById(R.id.bottpmwarp).setOnClickListener(null);
            // Long-press relearning is wired under the same rule as the main keys: only for an
            // existing device outside scene-selection mode.
            if(!isGetCmdOption&&!isNewDevice){
                contentView.findViewById(R.id.btnNum00).setOnLongClickListener(this);
                contentView.findViewById(R.id.btnNum01).setOnLongClickListener(this);
                contentView.findViewById(R.id.btnNum02).setOnLongClickListener(this);
                contentView.findViewById(R.id.btnNum03).setOnLongClickListener(this);
                contentView.findViewById(R.id.btnNum04).setOnLongClickListener(this);
                contentView.findViewById(R.id.btnNum05).setOnLongClickListener(this);
                contentView.findViewById(R.id.btnNum06).setOnLongClickListener(this);
                contentView.findViewById(R.id.btnNum07).setOnLongClickListener(this);
                contentView.findViewById(R.id.btnNum08).setOnLongClickListener(this);
                contentView.findViewById(R.id.btnNum09).setOnLongClickListener(this);
            }
        }else if(mAnchor.getTag(R.id.STBPopupTag).equals(menuPanelTag)){
            contentView.findViewById(R.id.ImageHome).setOnClickListener(this);
            contentView.findViewById(R.id.ImageMenu).setOnClickListener(this);
            contentView.findViewById(R.id.txt_title).setOnClickListener(null);
            if(!isGetCmdOption&&!isNewDevice){
                contentView.findViewById(R.id.ImageHome).setOnLongClickListener(this);
                contentView.findViewById(R.id.ImageMenu).setOnLongClickListener(this);
            }
        }

    }

    private RemoterButton okButton;

    private RemoterButton downButton;

    private RemoterButton upButton;

    private RemoterButton leftButton;

    private RemoterButton rightButton;

    private RemoterButton chDownButton;

    private RemoterButton chUpButton;

    private RemoterButton volumeUpButton;

    private RemoterButton volumeDownButton;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.requestQueue = ((MyApplication) mActivity.getApplication()).getRequestQueue();
        masterModel = DevicePrefs.getMasterDevice(mActivity);
        isSending = false;
        try {
            // If the argument is missing or of another type, remoteModel stays null, and the
            // branch below treats the screen as a new device.
            remoteModel = (CusRemoteModel) mArguments.get("cusRemoteModel");
        } catch (Exception e) {
        }
        // getBoolean gives false when a flag is absent. sceneCmdModel is only used when
        // isGetCmdOption is true.
        isGetCmdOption = mArguments.getBoolean("isGetCmdOption");
        isCreateCmd = mArguments.getBoolean("isCreateCmd");
        sceneCmdModel = (SceneCmdModel) mArguments.getSerializable("cmdModel");
        if (remoteModel == null) {
            remoteModel = new CusRemoteModel();
            isNewDevice = true;
            remoteModel.DeviceName = "自定义机顶盒";
        } else {
            isNewDevice = false;
        }
        okButton = (RemoterButton) contentView.findViewById(R.id.tvBtnOk_stb);//确认按键
        downButton = (RemoterButton) contentView.findViewById(R.id.tvBtnDown_stb);//向下按键
        upButton =  (RemoterButton) contentView.findViewById(R.id.tvBtnUp_stb);//向上按键
        leftButton =  (RemoterButton) contentView.findViewById(R.id.tvBtnLeft_stb);//向左按键
        rightButton =  (RemoterButton) contentView.findViewById(R.id.tvBtnRight_stb);//向右按键
        chDownButton =  (RemoterButton) contentView.findViewById(R.id.tvBtnChDown_stb);//频道-
        chUpButton =  (RemoterButton) contentView.findViewById(R.id.tvBtnChUp_stb);//频道+
        volumeUpButton =  (RemoterButton) contentView.findViewById(R.id.tvBtnVolumeUp_stb);//音量+
        volumeDownButton =  (RemoterButton) contentView.findViewById(R.id.tvBtnVolumeDown_stb);//音量-
        okButton.bindTarget(okButton, R.id.tvOk_stb);
        downButton.bindTarget(downButton, R.id.tvDown_stb);
        upButton.bindTarget(upButton, R.id.tvUp_stb);
        leftButton.bindTarget(leftButton, R.id.tvLeft_stb);
        rightButton.bindTarget(rightButton, R.id.tvRight_stb);
        chDownButton.bindTarget(chDownButton, R.id.tvChDown_stb);
        chUpButton.bindTarget(chUpButton, R.id.tvChUp_stb);
        volumeUpButton.bindTarget(volumeUpButton, R.id.tvVolumeUp_stb);
        volumeDownButton.bindTarget(volumeDownButton, R.id.tvVolumeDown_stb);
        okButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        chDownButton.setOnClickListener(this);
        chUpButton.setOnClickListener(this);
        volumeUpButton.setOnClickListener(this);
        volumeDownButton.setOnClickListener(this);

        contentView.findViewById(R.id.stbPower_stb).setOnClickListener(this);
        contentView.findViewById(R.id.tvPower_stb).setOnClickListener(this);
        contentView.findViewById(R.id.tvMunu_stb).setOnClickListener(this);
        contentView.findViewById(R.id.tvMute_stb).setOnClickListener(this);
        contentView.findViewById(R.id.tvNum_stb).setOnClickListener(this);
        contentView.findViewById(R.id.tvBack_stb).setOnClickListener(this);
        // Long-press relearning exists only for saved devices outside scene mode. A new device
        // learns on a plain tap, and scene mode only picks keys.
        if(!isGetCmdOption&&!isNewDevice){
            okButton.setOnLongClickListener(this);
            downButton.setOnLongClickListener(this);
            upButton.setOnLongClickListener(this);
            leftButton.setOnLongClickListener(this);
            rightButton.setOnLongClickListener(this);
            chDownButton.setOnLongClickListener(this);
            chUpButton.setOnLongClickListener(this);
            volumeUpButton.setOnLongClickListener(this);
            volumeDownButton.setOnLongClickListener(this);
            contentView.findViewById(R.id.stbPower_stb).setOnLongClickListener(this);
            contentView.findViewById(R.id.tvPower_stb).setOnLongClickListener(this);
            contentView.findViewById(R.id.tvMute_stb).setOnLongClickListener(this);
            contentView.findViewById(R.id.tvBack_stb).setOnLongClickListener(this);
            LinearLayout mll_two=(LinearLayout)contentView.findViewById(R.id.ll_two);
            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) mll_two.getLayoutParams();
            // Margins of 0, 30, 0 and 30 dp are converted to pixels before being applied.
            lp.setMargins(AppUtils.dip2px(mActivity, 0), AppUtils.dip2px(mActivity, 30), AppUtils.dip2px(mActivity, 0), AppUtils.dip2px(mActivity, 30));
            mll_two.setLayoutParams(lp);
        }
        // The "save" text appears only for a new device and the "more" icon only for an existing
        // one; in scene mode the title bar shows neither.
        TitleBar.showTitleBarSubtitle(mActivity, contentView, remoteModel
                .DeviceName, (!isGetCmdOption && isNewDevice) ? mActivity
                .getResources().getString(R.string.save) : null,
                (!isGetCmdOption && !isNewDevice) ? R.drawable.icon_titlebar_more
                        : 0, new CusStbPopupClickListener(this));

        {
            // Created at most once per instance. onDestroyView() closes it and nulls the field, so later
            // clicks skip sending.
            if (socketClient == null) {
                socketClient = new UdpSocketClient();
                socketClient.init(mActivity, AppUtils.getServerHost(mActivity), AppUtils.getServerPort(mActivity), AppUtils.isRemoteAccess(mActivity) ? 4 : -1);
                socketClient.setCallback(new CusStbDataCallback(this));
                new Thread(socketClient).start();
            }
        }
        //用户进入自定义学习界面，给用户提示
        if (isNewDevice) {
            // Each tip is shown only while its preference reads false, after a 300 ms delay.
            if (!AppUtils.getBooleanPref(mActivity, "firstCusStudyShowTip")) {
                new Handler().postDelayed(new CusStbStudyTipRunnable(this), 300);
            }
        } else {
            if (!AppUtils.getBooleanPref(mActivity, "firstCusUsingShowTip")) {
                new Handler().postDelayed(new CusStbRestudyTipRunnable(this), 300);
            }
        }
        // Registered here and unregistered in onDestroy().
        updateReceiver = new CusStbMasterChangeReceiver(this);
        mActivity.registerReceiver(updateReceiver,
                new IntentFilter("com.caidan.ACTION_UPDATE_DEVICELIST"));

        LayoutInflater inflater = LayoutInflater.from(mActivity);

        // Both popups get this fragment as their show callback, so onShown wires their buttons
        // each time one opens.
        numPopup = new FloatPopup(inflater,
                R.layout.popup_layout_stbnum, this, null);
        menuPopup = new FloatPopup(inflater,
                R.layout.popup_layout_stbmenu, this, null);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The helper close runs before the client's own close, and the field is then nulled.
        if (socketClient != null) {
            AppUtils.closeSocket(mActivity, socketClient);
            socketClient.close();
            socketClient = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onActivityCreated has registered the
        // receiver.
        if (null != updateReceiver) {
            mActivity.unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // This guard also swallows the click Android delivers after a long press, because
        // onLongClick returns false and sets this flag first.
        if (isRestudying) {
            return;
        }
        if (AppUtils.isFastClick()) {
            return;
        }
        // currentView is set before any key lookup. The save flag is reset so that learning by tap
        // on a new device never writes to the database.
        currentView = v;
        shouldSaveToDevice = false;
        switch (v.getId()) {
            // The panel openers only show their popup and return; they are not keys with codes of
            // their own.
            case R.id.tvMunu_stb:
                v.setTag(R.id.STBPopupTag, menuPanelTag);
                menuPopup.show(mActivity, v, true);
                return;
            case R.id.tvNum_stb:
                v.setTag(R.id.STBPopupTag, numPanelTag);
                numPopup.show(mActivity, v, true);
                return;
            // Home and Menu live inside the menu popup, so the popup is closed and the tap goes on
            // as a normal key.
            case R.id.ImageHome:
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
                break;
            case R.id.ImageMenu:
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
                break;
            default:
                break;
        }
        String cmdValue = null;
        try {
        // A key that is missing from the JSON throws, and the exception is caught, leaving
        // cmdValue null. An empty stored string gives "".
        JSONObject content = (remoteModel.DeviceContent != null && !remoteModel.DeviceContent.equals("") ) ? new JSONObject(remoteModel.DeviceContent) : new JSONObject();        		
            cmdValue = content.getString(getKeyCode());
        } catch (JSONException e) {
        }
        AppUtils.playKeyFeedback(mActivity);
        // Fills the scene command with this remote's slave code, its name and the picked key,
        // saves it, closes both popups and then notifies the listener.
        if (isGetCmdOption) {//关联情景
            {
                sceneCmdModel.mac = remoteModel.SlaveCode;
                sceneCmdModel.name = remoteModel.DeviceName;
                sceneCmdModel.Interval = 1000;
                sceneCmdModel.masterID =DevicePrefs.getMasterMacUpper(mActivity);
                sceneCmdModel.titleKey = getKeyCode();
                if (isCreateCmd) {
                    SceneCmdDao.insert(mActivity, sceneCmdModel);
                } else {
                    SceneCmdDao.update(mActivity, sceneCmdModel);
                }
            }
            if (numPopup != null) {
                numPopup.dismiss();
            }
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
            mListener.onPositionChanged(22, 1);
        } else if (isNewDevice) {
            // On a new device every tap starts learning, whether or not a code is stored.
            sendStudyCommand(false);
        } else {
            // A key with no learned code only shows a toast that says a long press will teach it.
            if (AppUtils.isEmpty(cmdValue)) {
                AppUtils.showToast(mActivity, R.string.string_theKeynotData_longClickToRestudy);
                return;
            }
            String middleCode;
            // An empty middle code is sent as ten zero hex digits. Otherwise "01" is put in front,
            // so "12345678" becomes "0112345678"; both are five bytes.
            if(AppUtils.isEmpty(remoteModel.SlaveMiddleCode)){
                middleCode = "0000000000";
            }else{
                middleCode = "01" + remoteModel.SlaveMiddleCode;
            }
            // The frame is a lead byte, the master mac read fresh from DevicePrefs rather than
            // masterModel, the middle code, the stored key code and two trailing bytes. The
            // checksum is filled in before sending.
            commandBytes = ByteUtils.concatBytes(
                    new byte[]{-87},
                    ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac),
                    ByteUtils.hexToBytes(middleCode),
                    ByteUtils.hexToBytes(cmdValue),
                    new byte[]{0x11, 0x55});
            if (socketClient != null) {
                socketClient.send(ByteUtils.fillChecksum(commandBytes));
                new StringBuilder("发送数据内容：").append(ByteUtils.bytesToHex(ByteUtils.fillChecksum(commandBytes)));
            }
        }
    }

    /**
     * True when no cusRemoteModel was passed in; set in onActivityCreated.
     */
    boolean isNewDevice;

    @Override
    public boolean onLongClick(View v) {
        // Set first so taps are ignored while the confirmation dialog is open. currentView is
        // stored so that the label and the later learned code both target this key.
        isRestudying = true;
        currentView = v;
        MessageDialog.showTipWithMessage(mActivity, mActivity.getResources().getString(R.string.string_isRestudy)+"【"+getKeyLabel()+"】"+mActivity.getResources().getString(R.string.string_key),new CusStbStudyDoneCallback(this),new CusStbDismissListener(this));
        return false;
    }

    boolean isSending = false;

}
