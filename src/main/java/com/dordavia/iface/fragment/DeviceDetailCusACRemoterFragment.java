/*
 * Drives a custom air-conditioner remote screen with four stored presets, talking to a master
 * device over a socket client that the fragment opens in onActivityCreated() and closes in
 * onDestroyView(). In save mode (a new remote or a relearn) the user sets power, mode,
 * temperature, wind direction and wind speed, then taps one of four slot buttons, which records
 * that state as a comma string and sends a learn command. Outside save mode only the four preset
 * keys are wired, to CusAcKeyClickListener. The static helpers take the fragment as an argument
 * and read or change its package-visible fields, which the helper classes built in
 * onActivityCreated() share. The stored content carries the four slot strings joined by "◆" under
 * the JSON key "State".
 */
package com.dordavia.iface.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;
import com.dordavia.view.RemoterButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义空调遥控器Fragment
 * 风速：自动,1档,2档,3档
 * 风向：自动,上,中,下,扫风
 */
public class DeviceDetailCusACRemoterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated in onCreateView(); every findViewById() goes through it, so none of the setup in
     * onActivityCreated() can run before the view exists.
     */
    public View rootView;

    private final String logTag4 = "DeviceDetailCusACRemoterFragment";

    /**
     * Read from the arguments under "cusRemoteModel"; if it is still null after that,
     * onActivityCreated() creates a fresh model and switches to save mode.
     */
    public CusRemoteModel remoteModel;
    Fragment nextFragment;
    private BroadcastReceiver updateReceiver;
    /**
     * Created in onActivityCreated() and closed and nulled in onDestroyView(); the send paths
     * check it for null before sending.
     */
    UdpSocketClient sender;
    /**
     * Holds the last command built, overwritten by both sendStudyCommand() and sendCustomCode().
     */
    byte[] commandBytes;
    MasterModel masterModel;

    boolean isRestudy;//是重新学习遥控指令的模式
    boolean studyStarted;	//发送了学习的发送指令



    /**
     * UI
     */
    private RemoterButton tempUpButton, tempDownButton;
    private RadioGroup modeGroup;
    private TextView tempText;
    private ImageView windSpeedIcon, windDirectIcon;//风向、风速
    private AnimationDrawable windAnimation;
    /**
     * Indexed by windSpeed 0 to 3; entry 0 is an animation drawable, which is why the code casts
     * the icon's drawable to AnimationDrawable only when windSpeed is 0.
     */
    private int[] windSpeedIcons = new int[]{
            R.drawable.anim_autowind
            , R.drawable.c_wind_speed_1
            , R.drawable.c_wind_speed_2
            , R.drawable.c_wind_speed_3
    };
    /**
     * Indexed by windDirection 0 to 4, in the order listed in the class comment.
     */
    private int[] windDirectIcons = new int[]{
            R.drawable.c_wind_direct_auto
            , R.drawable.c_wind_direct_up
            , R.drawable.c_wind_direct_center
            , R.drawable.c_wind_direct_down
            , R.drawable.c_wind_direct_all
    };
    /**
     * Indexed by modeIndex 0 to 4; onClick() wraps modeIndex back to 0 after 4 so the lookup stays
     * in range.
     */
    private int[] modeRadioIds = new int[]{
            R.id.radio0_cus
            , R.id.radio1_cus
            , R.id.radio2_cus
            , R.id.radio3_cus
            , R.id.radio4_cus
    };
    /**
     * dimAlpha greys out the mode group and info panel; fullAlpha restores them.
     */
    private final float dimAlpha = 0.38f, fullAlpha = 1f;

    /**
     * State,
     * power, mode, temperature, windDirect, windSpeed
     */
    boolean isSaveMode;
    int selectedSlot = 0;//点的哪个按钮，0123
    /**
     * Ranges kept by onClick(): powerState 0 or 1, modeIndex 0 to 4, temperature 0 to 14 shown as
     * 16 to 30, windDirection 0 to 4, windSpeed 0 to 3. Slot strings must stay inside these ranges
     * because refreshDisplay() uses them as array indexes.
     */
    int powerState, modeIndex, temperature, windDirection, windSpeed;
    private int pendingState;

    /**
     * Appended as the last hex field of the learn command in sendStudyCommand().
     */
    private String learnCode = "0000";

    /**
     * Each slot holds "power,mode,temperature,windDirect,windSpeed"; for example power 1, mode 2,
     * temperature 9, direction 0, speed 3 is stored as "1,2,9,0,3". They start as all zeros, are
     * replaced from the stored State, and are rewritten when a slot button is tapped.
     */
    String slotState1 = "0,0,0,0,0";
    String slotState2 = "0,0,0,0,0";
    String slotState3 = "0,0,0,0,0";
    String slotState4 = "0,0,0,0,0";

    /**
     * Set to true only through markStudyFinished().
     */
    boolean studyFinished = false;
    /**
     * saveDevice() copies whatever this holds at call time into remoteModel.DeviceContent.
     */
    String deviceContent = "";

    /**
     * Built with a callback at field initialisation, so it binds to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler(new CusAcMessageHandler(this));

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the container adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_devicedetail_customer_acremoter, container, false);
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * Master
         */
        masterModel = DevicePrefs.getMasterDevice(mActivity);
        // One socket per instance. onDestroyView() closes it and clears the field, so a later onActivityCreated() opens a
        // fresh one.
        if (sender == null) {
            sender = new UdpSocketClient();
            sender.connect(mActivity
                    , AppUtils.getSocketHost(mActivity)
                    , AppUtils.getSocketPort(mActivity)
                    , AppUtils.isTcpMode(mActivity) ? 4 : -1);
            // The listener is attached before the client's thread is started.
            sender.setPacketListener(new CusAcResponseHandler(this));
            new Thread(sender).start();
        }
        // Any exception here, such as missing arguments or a wrong type, is swallowed, and the
        // fields keep whatever values they already had.
        try {
            remoteModel = (CusRemoteModel) mArguments.get("cusRemoteModel");
            isRestudy = mArguments.getBoolean("restudy", false);
        } catch (Exception e) {

        }

        // A stored remote opens in plain use unless the restudy flag asks to relearn it.
        if (remoteModel != null) {
            isSaveMode = false;
            if (isRestudy) {
                isSaveMode = true;
            }

            //获取每个按钮的状态
            try {
                // A missing "State" key or malformed JSON throws JSONException, which is caught
                // below and leaves all four slots at their defaults.
                if (remoteModel.DeviceContent != null && !remoteModel.DeviceContent.equals("")) {
                    JSONObject relaysModel = new JSONObject(remoteModel.DeviceContent);
                    String state = relaysModel.getString("State");

                    if (!AppUtils.isNullOrEmpty(state)) {
                        // Only an exact four-way split is accepted; for example
                        // "1,1,9,0,0◆0,0,0,0,0◆0,2,5,1,2◆0,0,0,0,0" fills slots 1 to 4, while
                        // three or five parts leave every slot unchanged.
                        String[] array = state.split("◆");
                        if (array != null && array.length == 4) {
                            slotState1 = array[0];// "0,0,0,0,0";
                            slotState2 = array[1];// "0,0,0,0,0";
                            slotState3 = array[2];// "0,0,0,0,0";
                            slotState4 = array[3];// "0,0,0,0,0";
                        }
                    }
                }else{
                    new JSONObject();
                }
            } catch (JSONException e) {

            }
        } else {
            // A new remote gets a default name and always opens in save mode.
            remoteModel = new CusRemoteModel();
            remoteModel.DeviceName = "自定义空调";
            isSaveMode = true;
        }
        String deviceName = remoteModel.DeviceName;


        /**
         * 标题栏
         */
        String rightTitle= isSaveMode ? mActivity.getResources().getString(R.string.save) : null;
        int rightIco=isSaveMode ?0:R.drawable.icon_titlebar_more;
        TitleBar.showTitleBarSubtitle(mActivity, rootView, deviceName,rightTitle ,rightIco, new CusAcOptionsClickListener(this));

        /**
         * 初始化
         */
        tempUpButton = (RemoterButton) rootView.findViewById(R.id.cdBtnUp_cus);
        tempDownButton = (RemoterButton) rootView.findViewById(R.id.cdBtnDown_cus);
        tempUpButton.bindTarget(tempUpButton, R.id.cdTempUp_cus);
        tempDownButton.bindTarget(tempDownButton, R.id.cdTempDown_cus);

        modeGroup = (RadioGroup) rootView.findViewById(R.id.cdModeUI_cus);

        tempText = (TextView) rootView.findViewById(R.id.cdTempUI_cus);

        windSpeedIcon = (ImageView) rootView.findViewById(R.id.cdWindSpeedUI_cus);
        windDirectIcon = (ImageView) rootView.findViewById(R.id.cdWindDirectUI_cus);
        // In save mode the editing controls and the four cusModel slot buttons go to onClick();
        // otherwise only the four view_cModel keys get a listener, so the editing controls get
        // none from here.
        if (isSaveMode) {
            tempUpButton.setOnClickListener(this);
            tempDownButton.setOnClickListener(this);

            rootView.findViewById(R.id.cdpower_cus).setOnClickListener(this);
            rootView.findViewById(R.id.cdMode_cus).setOnClickListener(this);
            rootView.findViewById(R.id.cdWindSpeed_cus).setOnClickListener(this);
            rootView.findViewById(R.id.cdWindDirect_cus).setOnClickListener(this);

            rootView.findViewById(R.id.cusModel01_cus).setOnClickListener(this);
            rootView.findViewById(R.id.cusModel02_cus).setOnClickListener(this);
            rootView.findViewById(R.id.cusModel03_cus).setOnClickListener(this);
            rootView.findViewById(R.id.cusModel04_cus).setOnClickListener(this);
        } else {
            CusAcKeyClickListener l = new CusAcKeyClickListener(this);
            rootView.findViewById(R.id.view_cModel_01).setOnClickListener(l);
            rootView.findViewById(R.id.view_cModel_02).setOnClickListener(l);
            rootView.findViewById(R.id.view_cModel_03).setOnClickListener(l);
            rootView.findViewById(R.id.view_cModel_04).setOnClickListener(l);
        }

        /**
         * State
         */
        powerState = 0;
        modeIndex = 1;
        temperature = 9;
        windSpeed = 0;
        windDirection = 0;
        pendingState = 0;

        refreshDisplay();

        /**
         * OnReceiver
         */
        updateReceiver = new CusAcDeviceNameReceiver(this);
        // Registered on the activity, so onDestroy() has to unregister it before the fragment goes away.
        mActivity.registerReceiver(updateReceiver, new IntentFilter("com.caidan.ACTION_UPDATE_DEVICELIST"));

        // Save mode shows the learning layout and hides the preset layout; plain use does the
        // reverse.
        if(isSaveMode){
            rootView.findViewById(R.id.layoutStart_cus).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutEnd_cus).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.layoutStart_cus).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutEnd_cus).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // AppUtils.releaseSocket() gets the client before close() is called on it.
        if (sender != null) {
            AppUtils.releaseSocket(mActivity, sender);
            sender.close();
            sender = null;
        }
    }

    @Override
    public final void onDestroy() {
        // Guards against onDestroy() running when onActivityCreated() never registered the
        // receiver.
        if (updateReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        // A click that AppUtils.isFastClick(200) reports as too quick is dropped before any state
        // changes.
        if (AppUtils.isFastClick(200)) {
            return;
        }
        AppUtils.hideSoftInput(mActivity);

        switch (view.getId()) {
            case R.id.cdpower_cus:
                // Toggles between 0 and 1, then updates alpha and enabled state for the new value.
                if (powerState == 0) {
                    powerState = 1;
                } else {
                    powerState = 0;
                }
                applyPowerState(powerState);
                break;
            case R.id.cdMode_cus:
                // Cycles 1, 2, 3, 4, 0, 1; the radio check and the panel styling follow the new
                // index.
                modeIndex++;
                if (modeIndex > 4) {
                    modeIndex = 0;
                }
                modeGroup.check(modeRadioIds[modeIndex]);
                applyModeUi(modeIndex);
                break;
            case R.id.cdWindSpeed_cus:
                // Cycles 0 to 3. At 0 the icon becomes the animation drawable, which is fetched
                // and started; at any other speed a running animation is stopped and the reference
                // cleared, so the next return to 0 fetches the newly set drawable.
                windSpeed++;
                if (windSpeed > 3) {
                    windSpeed = 0;
                }
                windSpeedIcon.setImageResource(windSpeedIcons[windSpeed]);

                if (windSpeed == 0) {
                    if (windAnimation == null) {
                        windAnimation = (AnimationDrawable) windSpeedIcon.getDrawable();
                    }
                    windAnimation.start(); // 开始动画
                } else {
                    if (windAnimation != null && windAnimation.isRunning()) {
                        windAnimation.stop();
                    }
                    windAnimation = null;
                }
                break;
            case R.id.cdWindDirect_cus:
                windDirection++;
                if (windDirection > 4) {
                    windDirection = 0;
                }
                windDirectIcon.setImageResource(windDirectIcons[windDirection]);
                break;
            case R.id.cdBtnUp_cus:
                // Clamped to 14, so the display stops at 14 + 16 = 30; the down button clamps at
                // 0, which shows 16.
                temperature++;
                if (temperature > 14) {
                    temperature = 14;
                }
                tempText.setText((temperature + 16) + "");
                break;
            case R.id.cdBtnDown_cus:
                temperature--;
                if (temperature < 0) {
                    temperature = 0;
                }
                tempText.setText((temperature + 16) + "");
                break;



            /**
             * Save, 发指令去学习
             */

            case R.id.cusModel01_cus:
                // Each slot button stores the current five values in its slot, remembers the slot
                // index 0 to 3 in selectedSlot, and then sends the learn command for it.
                selectedSlot=0;
                slotState1 = powerState + "," + modeIndex + "," + temperature + "," + windDirection + "," + windSpeed;
                sendStudyCommand();
                break;
            case R.id.cusModel02_cus:
                selectedSlot=1;
                slotState2 = powerState + "," + modeIndex + "," + temperature + "," + windDirection + "," + windSpeed;
                sendStudyCommand();
                break;
            case R.id.cusModel03_cus:
                selectedSlot=2;
                slotState3 = powerState + "," + modeIndex + "," + temperature + "," + windDirection + "," + windSpeed;
                sendStudyCommand();
                break;
            case R.id.cusModel04_cus:
                selectedSlot=3;
                slotState4 = powerState + "," + modeIndex + "," + temperature + "," + windDirection + "," + windSpeed;
                sendStudyCommand();
                break;

        }

    }

    /**
     * Status 1 dims the mode group and info panel and shows the static speed image at index 1;
     * status 0 restores full alpha only while powerState is 0, then reapplies the mode styling.
     * Both cases enable the temperature, wind and mode buttons; any other value changes nothing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyPowerState(int status) {
        switch (status) {
            case 1:
                modeGroup.setAlpha(dimAlpha);
                rootView.findViewById(R.id.infoPanel_cus).setAlpha(dimAlpha);
                tempUpButton.setEnabled(true);
                tempDownButton.setEnabled(true);
                rootView.findViewById(R.id.cdWindSpeed_cus).setEnabled(true);
                rootView.findViewById(R.id.cdWindDirect_cus).setEnabled(true);
                rootView.findViewById(R.id.cdMode_cus).setEnabled(true);
                windSpeedIcon.setImageResource(windSpeedIcons[1]); // 设置静态图片
                break;
            case 0:
                if (powerState == 0) {
                    modeGroup.setAlpha(fullAlpha);
                    rootView.findViewById(R.id.infoPanel_cus).setAlpha(fullAlpha);
                }
                tempUpButton.setEnabled(true);
                tempDownButton.setEnabled(true);
                rootView.findViewById(R.id.cdWindSpeed_cus).setEnabled(true);
                rootView.findViewById(R.id.cdWindDirect_cus).setEnabled(true);
                rootView.findViewById(R.id.cdMode_cus).setEnabled(true);
                applyModeUi(modeIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Modes 0 and 3 end with the info panel dimmed; modes 1, 2 and 4 restore full alpha on the
     * panel, temperature text and unit while power is off. Any mode outside 0 to 4 returns before
     * the shared enabling at the end.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyModeUi(int mode) {
        switch (mode) {
            case 0:
                rootView.findViewById(R.id.infoPanel_cus).setAlpha(dimAlpha);
                break;

            case 1:
                if (powerState == 0) {
                    rootView.findViewById(R.id.infoPanel_cus).setAlpha(fullAlpha);
                    tempText.setAlpha(fullAlpha);
                    rootView.findViewById(R.id.cdTempUnitUI_cus).setAlpha(fullAlpha);
                }
                tempUpButton.setEnabled(true);
                tempDownButton.setEnabled(true);
                rootView.findViewById(R.id.cdWindSpeed_cus).setEnabled(true);
                rootView.findViewById(R.id.cdWindDirect_cus).setEnabled(true);
                break;

            case 2:
                if (powerState == 0) {
                    rootView.findViewById(R.id.infoPanel_cus).setAlpha(fullAlpha);
                    tempText.setAlpha(fullAlpha);
                    rootView.findViewById(R.id.cdTempUnitUI_cus).setAlpha(fullAlpha);
                }
                tempUpButton.setEnabled(true);
                tempDownButton.setEnabled(true);
                rootView.findViewById(R.id.cdWindSpeed_cus).setEnabled(true);
                rootView.findViewById(R.id.cdWindDirect_cus).setEnabled(true);
                break;
            case 3:

                if (powerState == 0) {
                    rootView.findViewById(R.id.infoPanel_cus).setAlpha(fullAlpha);
                    tempText.setAlpha(fullAlpha);
                    rootView.findViewById(R.id.cdTempUnitUI_cus).setAlpha(fullAlpha);
                }
                rootView.findViewById(R.id.infoPanel_cus).setAlpha(dimAlpha);

                break;

            case 4:
                if (powerState == 0) {
                    rootView.findViewById(R.id.infoPanel_cus).setAlpha(fullAlpha);
                    rootView.findViewById(R.id.cdTempUnitUI_cus).setAlpha(fullAlpha);
                    tempText.setAlpha(fullAlpha);

                }
                break;
            default:
                return;
        }
        // Shared tail for modes 0 to 4, which enables the temperature and wind buttons again.
        tempUpButton.setEnabled(true);
        tempDownButton.setEnabled(true);
        rootView.findViewById(R.id.cdWindSpeed_cus).setEnabled(true);
        rootView.findViewById(R.id.cdWindDirect_cus).setEnabled(true);
    }

    /**
     * 根据当前信息刷新控件样式
     */
    final void refreshDisplay() {
        tempText.setText((temperature + 16) + "");
        modeGroup.check(modeRadioIds[modeIndex]);
        windSpeedIcon.setImageResource(windSpeedIcons[windSpeed]);
        windDirectIcon.setImageResource(windDirectIcons[windDirection]);

        if (windSpeed == 0) {
            // Fetched again on every call because the speed icon was just reset above, which
            // replaces the drawable.
            windAnimation = (AnimationDrawable) windSpeedIcon.getDrawable();
            windAnimation.start(); // 开始动画
        }

        applyPowerState(powerState);
        applyModeUi(modeIndex);
    }

    /**
     * 解析按钮状态 "power,mode,temperature,windDirect,windSpeed" 并刷新控件
     */
    static void applySlotState(DeviceDetailCusACRemoterFragment fragment, String state) {
        if (state != null && !state.isEmpty()) {
            String[] values = state.split(",");
            if (values != null && values.length >= 5) {
                fragment.powerState = Integer.parseInt(values[0]);
                fragment.modeIndex = Integer.parseInt(values[1]);
                fragment.temperature = Integer.parseInt(values[2]);
                fragment.windDirection = Integer.parseInt(values[3]);
                fragment.windSpeed = Integer.parseInt(values[4]);
                fragment.refreshDisplay();
            }
        }
    }

    /**
     * 发送已学习的自定义空调数据
     */
    static void sendCustomCode(DeviceDetailCusACRemoterFragment fragment, String code) {
        // An empty code shows a "not learned" toast and sends nothing.
        if (AppUtils.isNullOrEmpty(code)) {
            AppUtils.showToast(fragment.mActivity, R.string.string_themodenotStudyData);
        } else {
            // With no SlaveMiddleCode the middle field is ten zero digits; otherwise it is "01"
            // followed by that code.
            String middleCode = AppUtils.isNullOrEmpty(fragment.remoteModel.SlaveMiddleCode) ? "0000000000"
                    : "01" + fragment.remoteModel.SlaveMiddleCode;
            String payload = fragment.masterModel.mac + middleCode + code + "00000000";
            // The hex string is the byte -87 as hex, then mac, middle field, code, eight zeros and
            // a trailing "0000"; it is sent through fillChecksum(), whereas sendStudyCommand()
            // uses appendChecksum().
            fragment.commandBytes = ByteUtils.hexToBytes(ByteUtils.bytesToHex(new byte[]{-87}) + payload + "0000");
            if (fragment.sender != null) {
                fragment.sender.send(ByteUtils.fillChecksum(fragment.commandBytes));
                new StringBuilder("发送DIY数据内容：")
                        .append(ByteUtils.bytesToHex(ByteUtils.fillChecksum(fragment.commandBytes)));
            }
        }
    }

    /**
     * 保存自定义空调到数据库
     */
    static void saveDevice(DeviceDetailCusACRemoterFragment fragment) {
        // deviceContent becomes the stored content in both branches, in the JSON form that onActivityCreated()
        // reads back.
        fragment.remoteModel.DeviceContent = fragment.deviceContent;
        if (fragment.isRestudy) {
            CusRemoteDao.updateContent(fragment.mActivity, fragment.remoteModel.DeviceContent, fragment.remoteModel.SlaveCode);
        } else {
            fragment.remoteModel.UserID = AppUtils.getUserId(fragment.mActivity);
            fragment.remoteModel.ControlCode = DevicePrefs.getMasterMacUpper(fragment.mActivity);
            fragment.remoteModel.DeviceParentType = 1007;
            // 生成一个未被使用的SlaveCode
            do {
                fragment.remoteModel.SlaveCode = AppUtils.createSlaveCode();
            } while (CusRemoteDao.existsBySlaveCode(fragment.mActivity, fragment.remoteModel.SlaveCode));
            CusRemoteDao.insert(fragment.mActivity, fragment.remoteModel);
        }
        fragment.mListener.onPositionChanged(53, 1);
    }

    static void openNextFragment(DeviceDetailCusACRemoterFragment fragment) {
        // Both argument sets are passed to setArguments(), the current arguments first and the bundle second.
        // nextFragment must already be set.
        fragment.nextFragment.setArguments(fragment.mArguments);
        FragmentTransaction transaction = fragment.manager.beginTransaction();
        // The four animations are, in order, enter, exit, pop enter and pop exit.
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
                R.anim.in_from_left, R.anim.out_to_right);
        // With the back stack entry, Back removes the next fragment and returns here; add() leaves
        // this fragment in place underneath.
        transaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        // These keys match what onActivityCreated() reads, so the next fragment opens with the same remote and
        // relearn flag.
        bundle.putSerializable("cusRemoteModel", fragment.remoteModel);
        // Stored as a Boolean object, which getBoolean("restudy") in onActivityCreated() can read
        // back.
        bundle.putSerializable("restudy", fragment.isRestudy);
        fragment.nextFragment.setArguments(bundle);
        transaction.add(R.id.main_content, fragment.nextFragment);
        transaction.commit();
    }

    /**
     * Always returns true.
     */
    static boolean markRestudy(DeviceDetailCusACRemoterFragment fragment) {
        fragment.isRestudy = true;
        return true;
    }

    /**
     * Always returns true.
     */
    static boolean markStudyFinished(DeviceDetailCusACRemoterFragment fragment) {
        fragment.studyFinished = true;
        return true;
    }




    /**
     * 发送学习自定义空调的指令
     */
    private void sendStudyCommand() {
        // The flag and the loading dialog are set before the master check, so the dialog shows
        // even when no command is sent.
        studyStarted = true;
        LoadingDialog.showImage(mActivity, false, true, null);
        if (masterModel != null) {
            String mac = masterModel.mac + "00000000";
            // The command is "A8", the master mac, eight zero digits and learnCode, converted from
            // hex to bytes before a checksum is appended.
            String stringCommand = "A8" + mac + learnCode;
            commandBytes = ByteUtils.hexToBytes(stringCommand);
            StringBuilder data = new StringBuilder(64);

            if (sender != null) {
                data.append("发送DIY学习指令：").append(ByteUtils.bytesToHex(commandBytes));
                sender.send(ByteUtils.appendChecksum(commandBytes));
            }
        }
    }
}
