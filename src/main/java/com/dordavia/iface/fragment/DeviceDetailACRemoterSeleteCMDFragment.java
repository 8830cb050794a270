/*
 * Lets the user set an air conditioner state on an on-screen remote and turns that state into a
 * command string to hand back to the caller. onActivityCreated loads the remote from the arguments
 * and, when it has a model code, loads the model, its format and a key file whose "|"-separated
 * entries fill keyList. setupViews then restores the saved status and builds the first code. Each
 * key press in onClick changes one value, stores the packed status through RemoterDao and rebuilds
 * the code with buildFormattedCode and buildCode, which leave the framed hex in saveCode. The save
 * button broadcasts saveCode and closes the page.
 */
package com.dordavia.iface.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.IrCodeDao;
import com.dordavia.database.RemoterDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model._FormatsModel;
import com.dordavia.iface.model._ModelsModel;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.FileUtils;
import com.dordavia.util.LoadingDialog;
import com.dordavia.view.RemoterButton;

import java.util.ArrayList;

public class DeviceDetailACRemoterSeleteCMDFragment extends BaseFragment implements View.OnClickListener {
    /**
     * tempIndex runs 0..14 and is shown as 16..30 degrees; mode cycles 0..4, windSpeed 0..3 and
     * windDirect 0..4, so each can index its array below without overflow.
     */
    private int tempIndex, mode, extraIndex, windSpeed, windDirect, remoterType, powerState;
    private ImageView windSpeedImage, windDirectImage;
    private RadioGroup modeGroup;
    private RemoterButton upButton, downButton;
    private TextView tempText;
    private AnimationDrawable windAnimation;
    private RemoterModel remoterModel;
    private View rootView;
    private byte[] encodedBytes;
    private String saveCode;
    private final String logTag = "DeviceDetailRemoterSeleteCMDFragment";
    /**
     * Alpha for dimmed and for normal panels.
     */
    private final float disabledAlpha = 0.38f, enabledAlpha = 1.0f;
    /**
     * Device type passed to every IrCodeDao query made here.
     */
    private final int deviceType = 1;
    /**
     * Index 0 is an animation drawable, which is why code that shows speed 0 casts the image's
     * drawable to AnimationDrawable and starts it.
     */
    private int[] windSpeedIcons = new int[]{R.drawable.anim_autowind,
            R.drawable.c_wind_speed_1, R.drawable.c_wind_speed_2, R.drawable.c_wind_speed_3};
    private int[] windDirectIcons = new int[]{R.drawable.c_wind_direct_auto, R.drawable.c_wind_direct_up, R.drawable.c_wind_direct_center,
            R.drawable.c_wind_direct_down, R.drawable.c_wind_direct_all};
    /**
     * Radio button ids indexed by mode, so a mode of 0..4 checks the matching button.
     */
    private int[] modeRadioIds = new int[]{R.id.radio0cmd, R.id.radio1cmd, R.id.radio2cmd, R.id.radio3cmd, R.id.radio4cmd};
    private String lastAction;
    /**
     * Holds the key file's entries as Strings, indexed by buildFormattedCode; it stays empty when
     * the remote has no m_code or its key file can't be read.
     */
    private ArrayList keyList = new ArrayList();
    private _ModelsModel model;
    private _FormatsModel formatModel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_devicedetail_remoter_selecte_cmd, container, false);
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared so nothing can be saved until a code has been built for the shown state.
        saveCode = null;
        remoterModel = (RemoterModel) mArguments.get("remoterModel");
        remoterType = mArguments.getInt("Type");
        String title = remoterModel.name;
        // Only remotes with a model code get a model, format and key list; the others show their
        // state but never produce a code.
        if (!TextUtils.isEmpty(remoterModel.m_code)) {
            model = IrCodeDao.queryModelByCode(mActivity, remoterModel.m_code, deviceType);
            formatModel = IrCodeDao.queryFormat(mActivity, model.m_format_id, deviceType);
            // The key file name joins a fixed prefix, the model id and the model's key file name.
            String keyString = FileUtils.readTextFile(mActivity,
                    "KeyFile_1" + model.id + "_" + model.m_keyfile);
            // An unreadable key file still sets up the views, but with keyList empty
            // buildFormattedCode finds no key and no code can be saved.
            if (keyString != null) {
                String[] keyStrings = keyString.split("\\|");
                for (String aKeyString : keyStrings) {
                    keyList.add(aKeyString);
                }
            } else {
                setupViews(title);
                return;
            }
        }
        if (model != null) {
            formatModel = IrCodeDao.queryFormat(mActivity, model.m_format_id, deviceType);
        }
        setupViews(title);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Binds the controls, restores the state from remoterModel.currentStatus, draws it and, for
     * remotes with a model code, builds the code for that state so it can be saved without a key
     * press.
     */
    private void setupViews(String title) {
        TitleBar.fillTitleBarText(mActivity, rootView, title, R.drawable.icon_titlebar_back, null, 0, null);
        upButton = (RemoterButton) rootView.findViewById(R.id.cdBtnUpcmd);
        downButton = (RemoterButton) rootView.findViewById(R.id.cdBtnDowncmd);
        modeGroup = (RadioGroup) rootView.findViewById(R.id.cdModelUIcmd);
        tempText = (TextView) rootView.findViewById(R.id.cdTempUIcmd);
        windSpeedImage = (ImageView) rootView.findViewById(R.id.cdWindSpeedUIcmd);
        windDirectImage = (ImageView) rootView.findViewById(R.id.cdWindDirectUIcmd);
        upButton.bindTarget(upButton, R.id.cdTempUpcmd);
        downButton.bindTarget(downButton, R.id.cdTempDowncmd);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        rootView.findViewById(R.id.cdpowercmd).setOnClickListener(this);
        rootView.findViewById(R.id.cdModecmd).setOnClickListener(this);
        rootView.findViewById(R.id.cdWindSpeedcmd).setOnClickListener(this);
        rootView.findViewById(R.id.cdWindDirectcmd).setOnClickListener(this);
        rootView.findViewById(R.id.btnSaveCMD).setOnClickListener(this);
        // No saved status gives the default state: every value zero and tempIndex 9, shown as 25
        // degrees.
        if (AppUtils.isEmpty(remoterModel.currentStatus)) {
            powerState = mode = windSpeed = windDirect = extraIndex = 0;
            tempIndex = 9;
        } else {
            // currentStatus packs power, mode, temperature, wind direction and wind speed as decimal digits
            // (a key press), or holds them as five "◆"-joined values (the AC page's save), packed here alike
            String[] parts = remoterModel.currentStatus.split("◆");
            int statusInt = parts.length < 5 ? Integer.parseInt(parts[0]) : Integer.parseInt(parts[0]) + Integer.parseInt(parts[1]) * 10
                    + Integer.parseInt(parts[2]) * 100 + Integer.parseInt(parts[3]) * 10000 + Integer.parseInt(parts[4]) * 100000;
            // Decoding example: 310920 gives power 0, mode 2, tempIndex 9 (25 degrees), windDirect
            // 1 and windSpeed 3; tempIndex takes two digits, which the gap between the 100 and
            // 10000 places allows.
            powerState = statusInt % 10;
            mode = statusInt % 100 / 10;
            tempIndex = statusInt % 10000 / 100;
            windDirect = statusInt % 100000 / 10000;
            windSpeed = statusInt / 100000;
        }
        tempText.setText(16 + tempIndex + "");
        modeGroup.check(modeRadioIds[mode]);
        windSpeedImage.setImageResource(windSpeedIcons[windSpeed]);
        windDirectImage.setImageResource(windDirectIcons[windDirect]);
        // Speed 0 shows the animated icon, so its animation has to be started here.
        if (windSpeed == 0) {
            windAnimation = (AnimationDrawable) windSpeedImage.getDrawable();
            windAnimation.start();
        }
        // When power is 0 this also calls applyModeState, so the mode state is applied twice; both
        // calls set the same views.
        applyPowerState(powerState);
        applyModeState(mode);
        if (!TextUtils.isEmpty(remoterModel.m_code)) {
            buildCode(buildFormattedCode());
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within 200 ms of the previous one are ignored.
        if (!AppUtils.isFastClick(200)) {
            switch (v.getId()) {
                case R.id.cdpowercmd:
                    AppUtils.performClickFeedback(mActivity);
                    lastAction = "cdpower";
                    // Flipped between 0 and 1; lastAction records which key was pressed, which
                    // getActionIndex uses for the short key sequences.
                    powerState = powerState == 0 ? 1 : 0;
                    applyPowerState(powerState);
                    break;
                case R.id.cdModecmd:
                    AppUtils.performClickFeedback(mActivity);
                    lastAction = "cdMode";
                    // Mode wraps from 4 back to 0, the range modeRadioIds covers.
                    if (++mode > 4) {
                        mode = 0;
                    }
                    modeGroup.check(modeRadioIds[mode]);
                    applyModeState(mode);
                    break;
                case R.id.cdWindSpeedcmd:
                    AppUtils.performClickFeedback(mActivity);
                    lastAction = "cdWindSpeed";
                    // Speed wraps from 3 to 0; reaching 0 restarts the animated icon, and leaving
                    // it stops the animation and drops the reference.
                    if (++windSpeed > 3) {
                        windSpeed = 0;
                    }
                    windSpeedImage.setImageResource(windSpeedIcons[windSpeed]);
                    if (windSpeed == 0) {
                        if (windAnimation == null) {
                            // Fetched again after a stop because the reference was cleared and the
                            // image now holds a fresh animation drawable.
                            windAnimation = (AnimationDrawable) windSpeedImage.getDrawable();
                        }
                        windAnimation.start();
                    } else {
                        if (windAnimation != null && windAnimation.isRunning()) {
                            windAnimation.stop();
                            windAnimation = null;
                        }
                    }
                    // In mode 0 the new wind value is shown but not stored, and no code is built,
                    // so saveCode still holds the previous state's code.
                    if (mode == 0) {
                        return;
                    }
                    break;
                case R.id.cdWindDirectcmd:
                    AppUtils.performClickFeedback(mActivity);
                    lastAction = "cdWindDirect";
                    if (++windDirect > 4) {
                        windDirect = 0;
                    }
                    windDirectImage.setImageResource(windDirectIcons[windDirect]);
                    if (mode == 0) {
                        return;
                    }
                    break;
                case R.id.cdBtnUpcmd:
                    AppUtils.performClickFeedback(mActivity);
                    lastAction = "cdBtnUp";
                    // Clamped, not wrapped: pressing up at 30 degrees stays at tempIndex 14.
                    if (++tempIndex > 14) {
                        tempIndex = 14;
                    }
                    tempText.setText(16 + tempIndex + "");
                    // Temperature changes in modes 0 and 3 are likewise shown but neither stored
                    // nor turned into a code.
                    if (mode == 0 || mode == 3) {
                        return;
                    }
                    break;
                case R.id.cdBtnDowncmd:
                    AppUtils.performClickFeedback(mActivity);
                    lastAction = "cdBtnDown";
                    // Clamped at tempIndex 0, which is 16 degrees.
                    if (--tempIndex < 0) {
                        tempIndex = 0;
                    }
                    tempText.setText(16 + tempIndex + "");
                    if (mode == 0 || mode == 3) {
                        return;
                    }
                    break;
                case R.id.btnSaveCMD:
                    // saveCode is null unless the shown state's code was built from a key file
                    // and a format, so remotes without m_code can never be saved.
                    if (AppUtils.isEmpty(saveCode)) {
                        AppUtils.showToast(mActivity, R.string.string_datainvalid_rechoice);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra(AppConstants.remoterTempCmdKey, saveCode);
                    // The temperature goes out in degrees, tempIndex plus 16.
                    intent.putExtra("Temp", tempIndex + 16);
                    intent.putExtra("cMode", mode);
                    intent.putExtra("Type", remoterType);
                    // Remote type 100 uses a separate broadcast action; every other type uses the
                    // common one.
                    if (remoterType == 100) {
                        intent.setAction("ACTION_NFCSelectTheCmd");
                    } else {
                        intent.setAction("ACTION_SelectTheCmd");
                    }
                    mActivity.sendBroadcast(intent);
                    // Closes this page once the chosen command has been sent.
                    mActivity.onBackPressed();
                    return;
            }
            // Save always returns above, so every path reaching here has just changed one value.
            if (v.getId() != R.id.btnSaveCMD) {
                // Packs the state into one decimal number that setupViews decodes: digit 1 power,
                // digit 2 mode, digits 3-4 tempIndex, digit 5 wind direction, digit 6 speed.
                remoterModel.currentStatus = powerState + mode * 10 + tempIndex * 100 + windDirect * 10000 + windSpeed * 100000 + "";
                RemoterDao.updateRemoter(mActivity, remoterModel);
                if (!TextUtils.isEmpty(remoterModel.m_code)) {
                    buildCode(buildFormattedCode());
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyPowerState(int state) {
        switch (state) {
            case 0:
                // The argument is always the current powerState in the shown calls, so this check
                // holds whenever case 0 runs.
                if (powerState == 0) {
                    modeGroup.setAlpha(enabledAlpha);
                    rootView.findViewById(R.id.infoPanelcmd).setAlpha(enabledAlpha);
                }
                upButton.setEnabled(true);
                downButton.setEnabled(true);
                rootView.findViewById(R.id.cdWindSpeedcmd).setEnabled(true);
                rootView.findViewById(R.id.cdWindDirectcmd).setEnabled(true);
                rootView.findViewById(R.id.cdModecmd).setEnabled(true);
                applyModeState(mode);
                break;
            case 1:
                modeGroup.setAlpha(disabledAlpha);
                rootView.findViewById(R.id.infoPanelcmd).setAlpha(disabledAlpha);
                upButton.setEnabled(true);
                downButton.setEnabled(true);
                rootView.findViewById(R.id.cdWindSpeedcmd).setEnabled(true);
                rootView.findViewById(R.id.cdWindDirectcmd).setEnabled(true);
                rootView.findViewById(R.id.cdModecmd).setEnabled(true);
                windSpeedImage.setImageResource(windSpeedIcons[1]);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyModeState(int mode) {
        switch (mode) {
            case 0:
                rootView.findViewById(R.id.infoPanelcmd).setAlpha(disabledAlpha);
                break;
            case 1:
                if (powerState == 0) {
                    rootView.findViewById(R.id.infoPanelcmd).setAlpha(enabledAlpha);
                    tempText.setAlpha(enabledAlpha);
                    rootView.findViewById(R.id.cdTempUnitUIcmd).setAlpha(enabledAlpha);
                }
                upButton.setEnabled(true);
                downButton.setEnabled(true);
                rootView.findViewById(R.id.cdWindSpeedcmd).setEnabled(true);
                rootView.findViewById(R.id.cdWindDirectcmd).setEnabled(true);
                return;
            case 2:
                if (powerState == 0) {
                    rootView.findViewById(R.id.infoPanelcmd).setAlpha(enabledAlpha);
                    tempText.setAlpha(enabledAlpha);
                    rootView.findViewById(R.id.cdTempUnitUIcmd).setAlpha(enabledAlpha);
                }
                upButton.setEnabled(true);
                downButton.setEnabled(true);
                rootView.findViewById(R.id.cdWindSpeedcmd).setEnabled(true);
                rootView.findViewById(R.id.cdWindDirectcmd).setEnabled(true);
                return;
            case 3:
                if (powerState == 0) {
                    rootView.findViewById(R.id.infoPanelcmd).setAlpha(enabledAlpha);
                    tempText.setAlpha(enabledAlpha);
                    rootView.findViewById(R.id.cdTempUnitUIcmd).setAlpha(enabledAlpha);
                }
                // Mode 3 ends dimmed even after the power-0 branch restored the panel just above.
                rootView.findViewById(R.id.infoPanelcmd).setAlpha(disabledAlpha);
                break;
            case 4:
                if (powerState == 0) {
                    rootView.findViewById(R.id.infoPanelcmd).setAlpha(enabledAlpha);
                    tempText.setAlpha(enabledAlpha);
                    rootView.findViewById(R.id.cdTempUnitUIcmd).setAlpha(enabledAlpha);
                }
                break;
            default:
                return;
        }
        // Reached by modes 0, 3 and 4; modes 1 and 2 enable the same controls and return early,
        // and unknown modes change nothing.
        upButton.setEnabled(true);
        downButton.setEnabled(true);
        rootView.findViewById(R.id.cdWindSpeedcmd).setEnabled(true);
        rootView.findViewById(R.id.cdWindDirectcmd).setEnabled(true);
    }

    /**
     * Frames a hex code as one byte 0xdf, the master device's MAC bytes, the code bytes and the
     * bytes 0x11 0x55, fills in a checksum with ByteUtils and stores the result as hex in
     * saveCode.
     */
    private void buildCode(String code) {
        // A null code leaves encodedBytes unchanged and clears saveCode, so that state can't be
        // saved with the previous state's code.
        saveCode = null;
        if (code != null) {
            encodedBytes = ByteUtils.concatBytes(new byte[]{(byte) 0xdf}, ByteUtils.hexToBytes(DevicePrefs.getMasterDevice
                    (mActivity).mac), ByteUtils.hexToBytes(code), new byte[]{(byte) 0x11, (byte) 0x55});
            saveCode = ByteUtils.bytesToHex(ByteUtils.fillChecksum(encodedBytes));
        }
    }

    /**
     * Builds the hex code for the current state by picking a key entry and writing its bytes into
     * the format string at the ranges listed in the format's c3rv; returns null when there is no
     * format, no usable key or any parse error.
     */
    private String buildFormattedCode() {
        String codeText = null;
        if (formatModel == null) {
            return null;
        }
        // Closes any loading dialogs before the key is looked up.
        LoadingDialog.dismissAll();
        String c3sKey = "";
        int actionKEY;
        // For the 15000 table the strides nest as 2 powers x 5 modes x 15 temperatures x 4 speeds
        // x 5 directions x 5 extra values. Example: power 0, mode 1, tempIndex 9, speed 2,
        // direction 1, extra 0 gives 1500 + 900 + 50 + 5 + 1 = 2456.
        if (model.m_key_squency == 15000) {
            actionKEY = powerState * 7500 + mode * 1500 + tempIndex * 100 + windSpeed * 25 + windDirect * 5 + extraIndex + 1;//加1
            // An index past the end of the key list yields an empty key, so the method returns
            // null and no code is saved.
            c3sKey = keyList.size() > actionKEY ? (String) keyList.get(actionKEY) : "";
        } else if (model.m_key_squency == 3000) {
            // The 3000 table drops the extra value: 2 x 5 x 15 x 4 x 5. Example: power 1 with
            // every other value 0 gives 1500 + 1 = 1501.
            actionKEY = powerState * 1500 + mode * 300 + tempIndex * 20 + windSpeed * 5 + windDirect + 1;//加1
            c3sKey = keyList.size() > actionKEY ? (String) keyList.get(actionKEY) : "";
        } else if (model.m_key_squency == 64) {
            // Short tables hold one entry per key rather than per full state, so the index comes
            // from the last key pressed; any other sequence length leaves the key empty.
            actionKEY = getActionIndex();
            c3sKey = keyList.size() > actionKEY ? (String) keyList.get(actionKEY) : "";
        } else if (model.m_key_squency == 38) {
            actionKEY = getActionIndex();
            c3sKey = keyList.size() > actionKEY ? (String) keyList.get(actionKEY) : "";
        } else if (model.m_key_squency == 14) {
            actionKEY = getActionIndex();
            c3sKey = keyList.size() > actionKEY ? (String) keyList.get(actionKEY) : "";
        } else if (model.m_key_squency == 12) {
            actionKEY = getActionIndex();
            c3sKey = keyList.size() > actionKEY ? (String) keyList.get(actionKEY) : "";
        } else if (model.m_key_squency == 9) {
            actionKEY = getActionIndex();
            c3sKey = keyList.size() > actionKEY ? (String) keyList.get(actionKEY) : "";
        }
        // Key entries may hold commas between hex bytes; they are dropped so that two characters
        // make one byte.
        c3sKey = c3sKey.replace(",", "");
        if (c3sKey.length() == 0) {
            return null;
        }
        try {
            // Like the key, the format string drops its commas, so byte n of the code starts at
            // character 2n.
            codeText = formatModel.format_string.replace(",", "");
            int indexStart, indexLen;
            String combineValue;
            String[] c3stables_array = formatModel.c3rv.split("\\|");
            // An empty table, or the single range "0-0", means the format string is already the
            // whole code.
            if (AppUtils.isEmpty(formatModel.c3rv)) {
                return codeText;
            } else if ("0-0|".equals(formatModel.c3rv)) {
                return codeText;
            }
            // each entry "start-length" replaces that byte range of the format string with the next key bytes
            for (int i = 0; i < c3stables_array.length; i++) {
                if (!c3stables_array[i].contains("-")) {
                    break;
                }
                indexStart = Integer.parseInt(c3stables_array[i].split("-")[0]);
                indexLen = Integer.parseInt(c3stables_array[i].split("-")[1]);
                // A key shorter than the range throws here and the catch returns null.
                combineValue = c3sKey.substring(0, indexLen * 2);
                // The key is advanced only while something would remain; when a range uses it up
                // exactly, the same key is left for the next range.
                if (c3sKey.length() > indexLen * 2) {
                    c3sKey = c3sKey.substring(indexLen * 2);
                }
                // Keeps the first start bytes, inserts the key bytes and resumes after start +
                // length bytes, so the code length does not change.
                codeText = codeText.substring(0, indexStart * 2) + combineValue + codeText.substring((indexLen + indexStart) * 2);
            }
            return codeText;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps the last key pressed to an entry of a short key table: power 0, mode mode+1 (1..5), up
     * 6, down 7, speed windSpeed+8 (8..11), direction 12 or 13; with no key pressed yet, as during
     * setup, it returns 0.
     */
    private int getActionIndex() {
        int actionKEY = 0;
        if ("cdpower".equals(lastAction)) {
            actionKEY = 0;
        } else if ("cdMode".equals(lastAction)) {
            actionKEY = mode + 1;
        } else if ("cdBtnUp".equals(lastAction)) {
            actionKEY = 6;
        } else if ("cdBtnDown".equals(lastAction)) {
            actionKEY = 7;
        } else if ("cdWindSpeed".equals(lastAction)) {
            actionKEY = windSpeed + 8;
        } else if ("cdWindDirect".equals(lastAction)) {
            // Direction 0 uses entry 13 and every other direction uses entry 12.
            actionKEY = windDirect == 0 ? 13 : 12;
        }
        return actionKEY;
    }
}
