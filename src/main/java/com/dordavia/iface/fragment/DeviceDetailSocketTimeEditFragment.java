/*
 * Creates or edits a socket timer task, which has on and off times, weekdays, an enable switch
 * and, for sockets with several channels, which channel to drive. onActivityCreated reads the
 * socket, the optional timer and a display flag from the arguments, then fills the views from
 * timerModel. onClick opens time pickers that write back into timerModel, tracks the chosen
 * channel button, and on save checks the input, copies the view state into timerModel and sends a
 * "FaceTimingTaskCU" request. onSucceeded then inserts or updates the matching sockettimer_table
 * row, depending on isCreating, and leaves the screen.
 */
package com.dordavia.iface.fragment;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.SocketTempDao;
import com.dordavia.database.SocketTimerDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.iface.model.SocketTimerModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FailureCallback;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;
import com.dordavia.view.SwitchButton;

import org.json.JSONObject;

public class DeviceDetailSocketTimeEditFragment extends BaseFragment implements View.OnClickListener, SuccessListener, FailureCallback {

    /**
     * Taken from the application in onActivityCreated and handed to each HttpRequestHelper built
     * on save.
     */
    private com.android.volley.RequestQueue requestQueue;
    /**
     * A new helper is built on each save, with this fragment as both its success listener and its
     * failure callback.
     */
    private HttpRequestHelper serverRequestTask;
    CheckBox onTimeCheckBox, offTimeCheckBox;
    private SwitchButton parentEnableSwitch;
    private MasterModel masterModel;
    Button onTimeButton, offTimeButton;
    private ImageButton tag1Button;
    private ImageButton tag2Button;
    private ImageButton tag3Button;
    private Button saveButton;
    /**
     * True when no "timeModel" argument was passed. It picks the title, seeds the request codes,
     * turns on the task-limit check, and chooses actionType 1 or 2 and insert or update after
     * success.
     */
    private boolean isCreating;
    private SocketModel socketModel;
    /**
     * Edited in place: the picker callbacks write onTime and offTime, and save copies the
     * checkboxes, weekdays and switch into it.
     */
    SocketTimerModel timerModel;
    private final String logTag = "DeviceDetailSocketTimeEditFragment";
    private String defaultPin = "0000";

    /**
     * Only set from the three tag button fields, so it is null when the socket has no tag buttons
     * or when the timer's tag names a button that was not inflated. Its view tag ("1", "2" or "3")
     * picks the relay prefix on save and becomes timerModel.tag after success.
     */
    private ImageView selectedTagButton = null;

    /**
     * Null checks are needed because a two-channel socket leaves tag3Button null, and any other
     * socket leaves all three null.
     */
    private void updateTagSelection(boolean tag1Activated, boolean tag2Activated, boolean tag3Activated) {
        if (this.tag1Button != null) {
            this.tag1Button.setSelected(tag1Activated);
        }
        if (this.tag2Button != null) {
            this.tag2Button.setSelected(tag2Activated);
        }
        if (this.tag3Button != null) {
            this.tag3Button.setSelected(tag3Activated);
        }
    }

    // One bit per checked weekday box; week_7 is the lowest bit.
    private int getWeekBits() {
        // The boxes are read from the activity on each call, so the layout must already be
        // attached. Example: week_1, week_3 and week_5 checked give 0x02 | 0x08 | 0x20 = 0x2A.
        int week = 0x00;
        if (((CheckBox) mActivity.findViewById(R.id.week_7)).isChecked())
            week |= 0x01;
        if (((CheckBox) mActivity.findViewById(R.id.week_1)).isChecked())
            week |= 0x02;
        if (((CheckBox) mActivity.findViewById(R.id.week_2)).isChecked())
            week |= 0x04;
        if (((CheckBox) mActivity.findViewById(R.id.week_3)).isChecked())
            week |= 0x08;
        if (((CheckBox) mActivity.findViewById(R.id.week_4)).isChecked())
            week |= 0x10;
        if (((CheckBox) mActivity.findViewById(R.id.week_5)).isChecked())
            week |= 0x20;
        if (((CheckBox) mActivity.findViewById(R.id.week_6)).isChecked())
            week |= 0x40;
        return week;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devicedetail_time_edit, container, false);
        // Passing this as the touch listener relies on BaseFragment implementing
        // View.OnTouchListener.
        view.setOnTouchListener(this);
        return view;
    }

    /**
     * Nothing is undone on failure: timerModel keeps the values copied in by save, and the screen
     * stays open so the user can retry.
     */
    @Override
    public final void onFailed(String errorMessage) {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Casts the application, so the app must run with MyApplication as its Application class.
        requestQueue = ((MyApplication) mActivity.getApplication()).getRequestQueue();
        socketModel = (SocketModel) mArguments.getSerializable("switchModel");
        timerModel = (SocketTimerModel) mArguments.getSerializable("timeModel");
        masterModel = DevicePrefs.getMasterDevice(mActivity);
        new StringBuilder("定时任务").append(socketModel);
        new StringBuilder("添加定时任务").append(timerModel);
        // A missing "timeModel" argument means a new timer is being created.
        isCreating = timerModel == null;

        View parentView = mActivity.findViewById(R.id.devicedetail_timeedit);
        TitleBar.fillTitleBarResId(mActivity, parentView, isCreating ? R.string.string_createTimerTask
                : R.string.string_editTimerTask, null, 0, null);

        if (isCreating) {
            timerModel = new SocketTimerModel();
            timerModel.isEnable = true;
            // A new timer takes the next two codes after the last stored off request code.
            // Example: last code 40 gives on 41 and off 42. The lookup runs twice and relies on
            // the table not changing in between.
            timerModel.onRequestCode = SocketTimerDao.getLastOffRequestCode(mActivity) + 1;
            timerModel.offRequestCode = SocketTimerDao.getLastOffRequestCode(mActivity) + 2;
        }

        parentEnableSwitch = (SwitchButton) mActivity.findViewById(R.id.btnParentEnable);
        onTimeCheckBox = (CheckBox) mActivity.findViewById(R.id.time_on);
        offTimeCheckBox = (CheckBox) mActivity.findViewById(R.id.time_off);
        saveButton = (Button) mActivity.findViewById(R.id.save_time);
        onTimeButton = (Button) mActivity.findViewById(R.id.time_on_time);
        offTimeButton = (Button) mActivity.findViewById(R.id.time_off_time);

        // The listeners are attached only after these initial setChecked calls, so the calls do
        // not blank the labels.
        parentEnableSwitch.setChecked(timerModel.isEnable);
        onTimeCheckBox.setChecked(timerModel.isOnEnable);
        offTimeCheckBox.setChecked(timerModel.isOffEnable);
        onTimeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Unchecking only blanks the label; the stored time stays in timerModel, and
                // checking again does not restore the text.
                if (!isChecked) {
                    onTimeButton.setText("-- : --");
                }
            }
        });

        offTimeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (!isChecked) {
                    offTimeButton.setText("-- : --");
                }
            }
        });

        // Flag 100 shows the stored times and flag 200 blanks both; any other value leaves the
        // layout text until the disabled-side checks below.
        int flag = mArguments.getInt("flag");
        if (flag == 100) {
            // The time is stored as hour * 100 + minute. Example: 1830 gives "18:30" and 705 gives
            // "07:05".
            final String time = String.format("%02d", timerModel.offTime / 100) + ":"
                    + String.format("%02d", timerModel.offTime % 100);
            if (timerModel.isOffEnable == false) {
                offTimeButton.setText("-- : --");
                // This setChecked runs after the listener is attached, so it fires it; the label
                // is blanked a second time.
                offTimeCheckBox.setChecked(false);
            } else {
                offTimeButton.setText(time);
            }

            final String nextTime = String.format("%02d", timerModel.onTime / 100) + ":"
                    + String.format("%02d", timerModel.onTime % 100);
            if (timerModel.isOnEnable == false) {
                onTimeButton.setText("-- : --");
                onTimeCheckBox.setChecked(false);
            } else {
                onTimeButton.setText(nextTime);
            }
        } else if (flag == 200) {
            offTimeButton.setText("-- : --");
            onTimeButton.setText("-- : --");
        }

        onTimeButton.setOnClickListener(this);
        offTimeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Runs whatever the flag was, so a disabled side always ends up showing the blank
        // placeholder.
        if (!timerModel.isOnEnable) {
            onTimeButton.setText("-- : --");
        }
        if (!timerModel.isOffEnable) {
            offTimeButton.setText("-- : --");
        }

        // Decodes the same bit layout getWeekBits builds. Boxes are only ever set, never cleared,
        // so unset days keep their layout default. Example: week 0x41 checks week_7 and week_6.
        int weekBits = timerModel.week;
        if ((weekBits & 0x01) == 0x01) {
            ((CheckBox) mActivity.findViewById(R.id.week_7)).setChecked(true);
        }
        if ((weekBits & 0x02) == 0x02) {
            ((CheckBox) mActivity.findViewById(R.id.week_1)).setChecked(true);
        }
        if ((weekBits & 0x04) == 0x04) {
            ((CheckBox) mActivity.findViewById(R.id.week_2)).setChecked(true);
        }
        if ((weekBits & 0x08) == 0x08) {
            ((CheckBox) mActivity.findViewById(R.id.week_3)).setChecked(true);
        }

        if ((weekBits & 0x10) == 0x10) {
            ((CheckBox) mActivity.findViewById(R.id.week_4)).setChecked(true);
        }

        if ((weekBits & 0x20) == 0x20) {
            ((CheckBox) mActivity.findViewById(R.id.week_5)).setChecked(true);
        }
        if ((weekBits & 0x40) == 0x40) {
            ((CheckBox) mActivity.findViewById(R.id.week_6)).setChecked(true);
        }

        mActivity.findViewById(R.id.timer_switch_tagWarp).setVisibility(View.VISIBLE);
        // Socket tag 3 swaps the inner layout for three channel buttons and tag 2 for two. Any
        // other tag hides the section and leaves every tag button null.
        if (this.socketModel.tag == 3) {
            RelativeLayout innerWarp = (RelativeLayout) mActivity.findViewById(R.id.timer_innerLayout);
            innerWarp.removeAllViews();

            LayoutInflater lif = LayoutInflater.from(mActivity);
            View tag3Warp = lif.inflate(R.layout.switchlayout_tag3, null);
            innerWarp.addView(tag3Warp);

            tag1Button = (ImageButton) tag3Warp.findViewById(R.id.switchTag1);
            tag2Button = (ImageButton) tag3Warp.findViewById(R.id.switchTag2);
            tag3Button = (ImageButton) tag3Warp.findViewById(R.id.switchTag3);
            tag1Button.setOnClickListener(this);
            tag2Button.setOnClickListener(this);
            tag3Button.setOnClickListener(this);

            this.tag1Button.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.checkbox_switch_fortask));
            this.tag2Button.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.checkbox_switch_fortask));
            this.tag3Button.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.checkbox_switch_fortask));
        } else if (this.socketModel.tag == 2) {
            RelativeLayout innerWarp = (RelativeLayout) mActivity.findViewById(R.id.timer_innerLayout);
            innerWarp.removeAllViews();
            LayoutInflater lif = LayoutInflater.from(mActivity);
            View tag2Warp = lif.inflate(R.layout.switchlayout_tag2, null);
            innerWarp.addView(tag2Warp);

            tag1Button = (ImageButton) tag2Warp.findViewById(R.id.switchTag1);
            tag2Button = (ImageButton) tag2Warp.findViewById(R.id.switchTag2);
            tag1Button.setOnClickListener(this);
            tag2Button.setOnClickListener(this);
            this.tag1Button.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.checkbox_switch_fortask));
            this.tag2Button.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.checkbox_switch_fortask));
        } else {
            mActivity.findViewById(R.id.timer_switch_tagWarp).setVisibility(View.GONE);
        }

        // Any timer tag other than 2 or 3, including a new timer, selects the first button. On a
        // two-channel socket a timer with tag 3 points at the null tag3Button, so no button is
        // selected and save asks for a channel again.
        if (this.timerModel.tag == 3) {
            this.selectedTagButton = this.tag3Button;
            updateTagSelection(false, false, true);
        } else if (this.timerModel.tag == 2) {
            this.selectedTagButton = this.tag2Button;
            updateTagSelection(false, true, false);
        } else {
            this.selectedTagButton = this.tag1Button;
            updateTagSelection(true, false, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the tag cases are reachable only for buttons inflated in
        // onActivityCreated.
        switch (v.getId()) {
            case R.id.time_on_time:
                // Times are stored as hour * 100 + minute, for example 7:05 as 705. A zero time on a
                // side not enabled (a new timer, or a side saved off) opens at the current clock
                // value; any other stored time, midnight included, opens as saved.
                MessageDialog.showTimeSelector(mActivity,
                        !timerModel.isOnEnable && timerModel.onTime == 0 ? AppUtils.getCurrentHour() : timerModel.onTime / 100,
                        !timerModel.isOnEnable && timerModel.onTime == 0 ? AppUtils.getCurrentMinute() : timerModel.onTime % 100,
                        new com.dordavia.util.TwoValueCallback() {
                            @Override
                            public void onValuesSelected(int hour, int minute) {
                                // Example: picking 21:45 stores 2145. The label updates even while
                                // the checkbox is unchecked, and the checkbox is not ticked by
                                // this.
                                timerModel.onTime = hour * 100 + minute;
                                onTimeButton.setText(""
                                        + String.format("%02d", timerModel.onTime / 100) + ":"
                                        + String.format("%02d", timerModel.onTime % 100));
                            }
                        });
                break;

            case R.id.time_off_time:
                // Mirrors the on-time picker, using offTime and isOffEnable.
                MessageDialog.showTimeSelector(mActivity,
                        !timerModel.isOffEnable && timerModel.offTime == 0 ? AppUtils.getCurrentHour() : timerModel.offTime / 100,
                        !timerModel.isOffEnable && timerModel.offTime == 0 ? AppUtils.getCurrentMinute() : timerModel.offTime % 100,
                        new com.dordavia.util.TwoValueCallback() {
                            @Override
                            public void onValuesSelected(int hour, int minute) {
                                timerModel.offTime = hour * 100 + minute;
                                offTimeButton.setText(""
                                        + String.format("%02d", timerModel.offTime / 100) + ":"
                                        + String.format("%02d", timerModel.offTime % 100));
                            }
                        });
                break;

            case R.id.switchTag1:
                // Both the field and the highlight are updated so the save and success paths see
                // the same channel.
                this.selectedTagButton = this.tag1Button;
                updateTagSelection(true, false, false);
                break;

            case R.id.switchTag2:
                this.selectedTagButton = this.tag2Button;
                updateTagSelection(false, true, false);
                break;

            case R.id.switchTag3:
                this.selectedTagButton = this.tag3Button;
                updateTagSelection(false, false, true);
                break;
            case R.id.save_time:
                if (!AppUtils.isLoggedIn(mActivity)) {
                    AppUtils.showToast(mActivity, "请先登录才能修改温度控制任务！");
                    return;
                }
                // The labels are compared as text. Two identical times (for example 08:00 and
                // 08:00), or two blank placeholders, are refused here before any other check.
                if (onTimeButton.getText().equals(offTimeButton.getText())) {
                    AppUtils.showToast(mActivity, R.string.on_off_time_diff);
                    return;
                }

                // Temperature tasks and timer tasks share one limit per socket mac. At eight or
                // more, saving is refused, and this applies only when creating a new timer.
                if (isCreating && SocketTempDao.countByMac(mActivity, socketModel.mac)
                        + SocketTimerDao.countByMac(mActivity, socketModel.mac) >= 8) {
                    AppUtils.showToast(mActivity, socketModel.name
                            + mActivity.getResources().getString(R.string.string_taskIsTheMax8));
                    return;
                }
                // Refuses a task that has no weekday and neither side enabled.
                if (getWeekBits() == 0x00 && !onTimeCheckBox.isChecked()
                        && !offTimeCheckBox.isChecked()) {
                    AppUtils.showToast(mActivity, R.string.string_timeTask_invalid);
                    return;
                }

                // The model is changed from here on, even if the channel check below returns
                // early.
                timerModel.mac = socketModel.mac;
                timerModel.week = getWeekBits();
                timerModel.isOnEnable = onTimeCheckBox.isChecked();
                timerModel.isOffEnable = offTimeCheckBox.isChecked();
                timerModel.isEnable = parentEnableSwitch.isChecked();
                int is_enable = timerModel.isEnable ? 1 : 0;
                // A disabled side is sent as an empty string; an enabled one is sent as "HH:MM",
                // for example 705 as "07:05".
                String offTime = !offTimeCheckBox.isChecked() ? "" : String.format("%02d",
                        timerModel.offTime / 100)
                        + ":"
                        + String.format("%02d", timerModel.offTime % 100);
                String onTime = !onTimeCheckBox.isChecked() ? "" : String.format("%02d",
                        timerModel.onTime / 100)
                        + ":"
                        + String.format("%02d", timerModel.onTime % 100);
                // A fresh id is generated on every save. Only the insert after a create stores it,
                // because the update statement leaves timerId untouched.
                timerModel.timerId = AppUtils.generateTimerId(); // 增加定时器ID。
                // Sent to the server: 1 for a new task, 2 for an edit.
                int actionType = this.isCreating ? 1 : 2;
                // Each command is sent only for an enabled side; a disabled side sends an empty
                // string.
                String onControlCommand = timerModel.isOnEnable ? "A1" : "";
                String offControlCommand = timerModel.isOffEnable ? "A0" : "";
                // Channel prefix followed by the relay MAC, or a fixed default per channel when there is no relay.
                String relayMac = "000000000000";
                // Single-channel sockets (tag 0 or 1) use "0100" plus the relay MAC, or twelve
                // zeros when there is no relay MAC.
                if (this.socketModel.tag == 1 || this.socketModel.tag == 0) {
                    relayMac = AppUtils.isEmpty(this.socketModel.ralayMac) ? relayMac : ("0100" + this.socketModel.ralayMac);
                } else {
                    if (this.selectedTagButton == null) {
                        AppUtils.showToast(mActivity, "请重新选择需要控制第几目按钮");
                        return;
                    } else if ("1".equals(this.selectedTagButton.getTag())) {
                        // The channel's view tag picks the prefix 0100, 0101 or 0102. Without a
                        // relay MAC, a fixed default is used instead. Example: channel 2 with no
                        // relay MAC gives "000100000000". A view tag matching none of these leaves
                        // twelve zeros.
                        relayMac = AppUtils.isEmpty(this.socketModel.ralayMac) ? "000000000000" : "0100"
                                + this.socketModel.ralayMac;
                    } else if ("2".equals(this.selectedTagButton.getTag())) {
                        relayMac = AppUtils.isEmpty(this.socketModel.ralayMac) ? "000100000000" : "0101"
                                + this.socketModel.ralayMac;
                    } else if ("3".equals(this.selectedTagButton.getTag())) {
                        relayMac = AppUtils.isEmpty(this.socketModel.ralayMac) ? "000200000000" : "0102"
                                + this.socketModel.ralayMac;
                    }
                }
                // Uses the master read in onActivityCreated. The local variable on the next line
                // shadows that field, so the request's master MAC comes from a fresh read.
                String dtuWifiMacAll = this.masterModel.mac + this.socketModel.mac + relayMac;
                MasterModel masterModel = DevicePrefs.getMasterDevice(mActivity);
                serverRequestTask = new HttpRequestHelper(mActivity, this.requestQueue, this, this);
                serverRequestTask.setProgressOptions("正在保存设置...", true);
                // The on and off times are empty for disabled sides; actionType tells the server
                // whether this is a create or an edit.
                JSONObject taskObject = RequestBuilder.buildTaskSaveRequest(AppUtils.getToken(mActivity),
                        timerModel.ID,
                        1,
                        is_enable,
                        timerModel.week, "", "", masterModel.mac,
                        socketModel.mac, onTime, offTime, onControlCommand, offControlCommand,
                        dtuWifiMacAll,
                        actionType,
                        "",
                        "");
                // This request tag is the one onSucceeded matches before writing to the local
                // table.
                serverRequestTask.requestNoTag("FaceTimingTaskCU", taskObject, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSucceeded(String requestTag, ErrorTip tip) {
        // A response whose tip is not enabled is ignored: nothing is stored and the screen stays
        // open.
        if (!tip.enabled) {
            return;
        }
        SQLiteDatabase sqLiteDatabase;
        if ("FaceTimingTaskCU".equals(requestTag)) {
            // Channel 1 is the fallback. When selectedTagButton is null, as for a single-channel
            // socket, the parse below throws, the exception is caught, and the tag stays 1.
            this.timerModel.tag = 1;
            try {
                timerModel.tag = Integer.parseInt(this.selectedTagButton.getTag().toString());
            } catch (Exception ex) {
                // do nothing.
            }
            if (isCreating) {
                // The new ID is parsed from tip.tipTitle; if parsing fails, the row is inserted
                // with ID 0.
                this.timerModel.ID = 0;
                try {
                    // 上面的标题其实就是返回的任务对应的ID。
                    timerModel.ID = Integer.parseInt(tip.tipTitle);
                } catch (Exception ex) {

                }
                // A helper and database are opened for this write only and closed in the finally
                // block.
                sqLiteDatabase = new DatabaseHelper(mActivity).getWritableDatabase();

                sqLiteDatabase.beginTransaction();
                try {
                    // The insert writes dataMark 1 and the timerId generated on save.
                    sqLiteDatabase
                            .execSQL(
                                    "insert into sockettimer_table (ID,mac, tag,isEnable, isOnEnable, isOffEnable, onTime, offTime, onRequestCode, offRequestCode, week"
                                            +
                                            "  , dataMark , timerId) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[] {
                                            timerModel.ID,
                                            timerModel.mac,
                                            timerModel.tag,
                                            timerModel.isEnable ? 1 : 0,
                                            timerModel.isOnEnable ? 1 : 0,
                                            timerModel.isOffEnable ? 1 : 0,
                                            timerModel.onTime,
                                            timerModel.offTime,
                                            timerModel.onRequestCode,
                                            timerModel.offRequestCode,
                                            timerModel.week,
                                            1,
                                            timerModel.timerId,
                                    }
                                    );
                    sqLiteDatabase.setTransactionSuccessful();

                } catch (SQLException e) {
                } finally {
                    // An SQLException is swallowed, so the transaction is not marked successful
                    // and is rolled back; the screen still closes.
                    sqLiteDatabase.endTransaction();
                    sqLiteDatabase.close();
                }
            } else {
                sqLiteDatabase = new DatabaseHelper(mActivity).getWritableDatabase();

                sqLiteDatabase.beginTransaction();
                try {
                    // The row is matched by both ID and mac and written with dataMark 2; timerId
                    // is not changed.
                    sqLiteDatabase
                            .execSQL(
                                    "update sockettimer_table set tag = ? ,isEnable =?, isOnEnable =?, isOffEnable=?, onTime =?, offTime =?,  onRequestCode =?" +
                                            "  , offRequestCode =? , week =? ,dataMark = ? where ID = ? and mac =? ",
                                    new Object[] {
                                            timerModel.tag,
                                            timerModel.isEnable ? 1 : 0,
                                            timerModel.isOnEnable ? 1 : 0,
                                            timerModel.isOffEnable ? 1 : 0,
                                            timerModel.onTime,
                                            timerModel.offTime,
                                            timerModel.onRequestCode,
                                            timerModel.offRequestCode,
                                            timerModel.week,
                                            2,
                                            timerModel.ID,
                                            timerModel.mac
                                    }
                                    );
                    sqLiteDatabase.setTransactionSuccessful();

                } catch (SQLException e) {
                } finally {
                    sqLiteDatabase.endTransaction();
                    sqLiteDatabase.close();
                }
            }
            // Leaves the screen after any handled success, whether or not the local write went
            // through.
            mActivity.onBackPressed();
        }
    }
}
