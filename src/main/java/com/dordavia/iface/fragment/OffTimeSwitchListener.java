package com.dordavia.iface.fragment;

import android.widget.CompoundButton;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

/**
 * OffTimeSwitchListener - 定时任务关闭时间开关监听器
 * 
 * 功能说明：
 * - 关闭时间复选框 (offTimeCheckBox) 的状态监听器
 * - 监听关闭时间的启用/禁用状态
 * 
 * 属性：
 * - fragment: DeviceDetailSocketTimeEditFragment - 所属Fragment（用于访问Fragment方法）
 * 
 * 行为：
 * - 当关闭时间被勾选时，验证时间按钮是否已设置（不是默认的"-- : --"）
 * - 如果时间按钮已设置，保持复选框为勾选状态
 * - 如果时间按钮未设置，显示提示，取消复选框勾选
 * - 当关闭时间被取消勾选时，时间按钮恢复为"-- : --"
 */
final class OffTimeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceDetailSocketTimeEditFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketTimeEditFragment实例
     */
    OffTimeSwitchListener(DeviceDetailSocketTimeEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 关闭时间复选框状态改变时的回调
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
            // 用户勾选了关闭时间复选框
            if ("-- : --".contains(fragment.offTimeButton.getText().toString())) {
                // 关闭时间还未设置，显示提示信息
                AppUtils.showToast(fragment.mActivity, R.string.string_select_off_time_);
                // 取消复选框勾选
                fragment.offTimeCheckBox.setChecked(false);
            } else {
                // 关闭时间已设置，保持勾选状态
                fragment.offTimeCheckBox.setChecked(true);
            }
        } else {
            // 用户取消勾选关闭时间复选框
            // 恢复关闭时间按钮显示为默认值
            fragment.offTimeButton.setText("-- : --");
        }
    }
}
