/*
 * A click that comes at least 300 ms after the previous one shows a three-item edit menu built
 * from R.array.edit_popup. The chosen item is handed to SwitchOptionCallback.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.PopupMenus;

/**
 * 开关Fragment弹出菜单点击监听器
 * 处理设备编辑操作的弹出菜单显示
 */
final class SwitchTagPopupClickListener implements View.OnClickListener {
    /**
     * 要显示弹出菜单的开关Fragment
     */
    final DeviceDetailSwitchwithTagFragment fragment;

    /**
     * 构造函数
     * @param fragment 要显示弹出菜单的开关Fragment
     */
    SwitchTagPopupClickListener(DeviceDetailSwitchwithTagFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 点击事件处理
     * @param v 触发弹出菜单的视图
     */
    @Override
    public final void onClick(View v) {
        // 防抖动：300ms防止快速重复点击
        if (!AppUtils.isFastClick(300)) {
            // 从资源中获取弹出菜单的选项
            String[] menuOptions = fragment.getResources().getStringArray(R.array.edit_popup);
            // 已设置中继时，第二项换为第四项的文本
            if (fragment.switchModel.ralayMac != null && !fragment.switchModel.ralayMac.isEmpty()) {
                // When a relay MAC is set, slot 1 takes the text of entry 3, so edit_popup needs
                // at least four entries. Example: [A, B, C, D] shows A, D, C.
                menuOptions[1] = menuOptions[3];
            }
            // SwitchOptionCallback receives this same array, including any replaced entry.
            PopupMenus.showPopupMenuWithClear(fragment.mActivity, fragment.rootView, new int[]{0, 0, 0}, new String[]{menuOptions[0], menuOptions[1], menuOptions[2]}, new SwitchOptionCallback(this, menuOptions), true);
        }
    }
}
