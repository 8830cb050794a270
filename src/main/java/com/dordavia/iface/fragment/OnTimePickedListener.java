package com.dordavia.iface.fragment;

import com.dordavia.util.TwoValueCallback;

/**
 * OnTimePickedListener - 定时任务开启时间选择完成回调
 * 
 * 功能说明：
 * - 用户选定开启时间后触发
 * - 更新定时任务的onTime字段
 * - 更新UI显示选中的开启时间
 * 
 * 实现接口：
 * - TwoValueCallback: 双值回调接口
 * - onValuesSelected(int firstValue, int secondValue): 时间选择完成时回调
 * 
 * 属性：
 * - fragment: DeviceDetailSocketTimeEditFragment - 所属Fragment
 * 
 * 实现细节：
 * - 使用String.format将时间格式化为HH:MM格式表示
 * - 时间以 时 * 100 + 分 的整数形式存储（如10:30存储为1030）
 * - 自动勾选开启时间复选框
 */
final class OnTimePickedListener implements TwoValueCallback {
    /**
     * The time is set as hour*100+minute; for example, 7:05 gives 705 and shows "07:05". The text
     * is set before the checkbox is checked, so OnTimeSwitchListener sees a set time and keeps it
     * checked.
     */
    final DeviceDetailSocketTimeEditFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketTimeEditFragment实例
     */
    OnTimePickedListener(DeviceDetailSocketTimeEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 开启时间选择完成时的回调
     * 
     * @param hour 小时值
     * @param minute 分钟值
     */
    @Override
    public final void onValuesSelected(int hour, int minute) {
        // 设置开启时间按钮的显示文本，格式为HH:MM
        fragment.onTimeButton.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
        // 将时间转换为整数形式存储（时 * 100 + 分）
        fragment.timerModel.onTime = 100 * hour + minute;
        // 自动勾选开启时间复选框
        fragment.onTimeCheckBox.setChecked(true);
    }
}
