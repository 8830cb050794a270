package com.dordavia.iface.fragment;

import android.app.Dialog;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DialogSelectCallback;

/**
 * TempOnPickCallback - 开启温度选择回调
 * 
 * 功能说明：
 * - 处理开启温度的选择回调
 * - 验证开启温度和关闭温度不能相同
 * - 更新温度任务的onTemp字段
 * - 刷新UI显示新的温度设置
 * 
 * 回调接口：
 * - DialogSelectCallback: 选择回调接口
 * - onItemSelected(int value, Dialog dialog): 选择确认回调
 * - value参数：int类型，表示选择的温度
 * - dialog参数：Dialog类型，用于关闭对话框
 * 
 * 属性：
 * - fragment: DeviceDetailSocketTempEditFragment - 所属Fragment（用于访问和修改Fragment方法和属性）
 */
final class TempOnPickCallback implements DialogSelectCallback {
    /**
     * The on temperature is stored as the decimal string of the picked int, so it can be compared
     * with offTemp by plain string equality.
     */
    final DeviceDetailSocketTempEditFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketTempEditFragment实例
     */
    TempOnPickCallback(DeviceDetailSocketTempEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 选择回调处理
     * @param selectedValue 选择的温度值
     * @param dialog 对话框实例
     */
    @Override
    public final void onItemSelected(int selectedValue, Dialog dialog) {
        // 验证开启温度和关闭温度不能相同
        if (!AppUtils.isEmpty(fragment.tempModel.offTemp) && 
            fragment.tempModel.offTemp.equals(String.valueOf(selectedValue))) {
            // 温度相同，显示提示信息
            AppUtils.showToast(fragment.mActivity, R.string.string_tempCanNotTheSame);
        } else {
            // 温度不同，接受选择
            if (dialog != null) {
                // When the pick equals offTemp, the dialog stays open so the user can choose
                // again. When offTemp is empty, any value is accepted. The comparison is on
                // strings, so "25" matches 25 but "25.0" would not.
                dialog.dismiss();
            }
            // 将int值转换为String并存储
            fragment.tempModel.onTemp = String.valueOf(selectedValue);
            // 刷新UI显示新的温度设置
            fragment.updateTempControls();
        }
    }
}
