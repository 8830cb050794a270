package com.dordavia.iface.fragment;

import android.widget.CompoundButton;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

/**
 * OnTimeSwitchListener - 定时任务开启时间开关监听器
 * 
 * 功能说明：
 * - 开启时间复选框 (onTimeCheckBox) 的状态监听器
 * - 监听开启时间的启用/禁用状态
 * 
 * 属性：
 * - fragment: DeviceDetailSocketTimeEditFragment - 所属Fragment（用于访问Fragment方法）
 * 
 * 行为：
 * - 当开启时间被勾选时，验证时间按钮是否已设置（不是默认的"-- : --"）
 * - 如果时间按钮已设置，保持复选框为勾选状态
 * - 如果时间按钮未设置，显示提示，取消复选框勾选
 * - 当开启时间被取消勾选时，时间按钮恢复为"-- : --"
 */
final class OnTimeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceDetailSocketTimeEditFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketTimeEditFragment实例
     */
    OnTimeSwitchListener(DeviceDetailSocketTimeEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 开启时间复选框状态改变时的回调
     * 
     * @param buttonView 复选框视图
     * @param isChecked 复选框的新状态（true表示已勾选，false表示未勾选）
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // "-- : --".contains(text) is true for the placeholder and also for any substring of it,
        // such as "" or ":". Calling setChecked(false) re-enters this listener with false, which
        // resets the text to the placeholder.
        if (isChecked) {
            // 用户勾选了开启时间复选框
            if ("-- : --".contains(fragment.onTimeButton.getText().toString())) {
                // 开启时间还未设置，显示提示信息
                AppUtils.showToast(fragment.mActivity, R.string.string_select_on_time_);
                // 取消复选框勾选
                fragment.onTimeCheckBox.setChecked(false);
            } else {
                // 开启时间已设置，保持勾选状态
                fragment.onTimeCheckBox.setChecked(true);
            }
        } else {
            // 用户取消勾选开启时间复选框
            // 恢复开启时间按钮显示为默认值
            fragment.onTimeButton.setText("-- : --");
        }
    }
}
