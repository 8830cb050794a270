/*
 * Handles the options button on the custom air-conditioner page. In save mode it saves the new
 * remote once a slot has been learned or the page is a restudy. Otherwise it shows a three-entry
 * popup handled by CusAcOptionSelectHandler.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.PopupMenus;

/**
 * 打开修改/删除 菜单
 */
final class CusAcOptionsClickListener implements View.OnClickListener {
    final DeviceDetailCusACRemoterFragment fragment;

    CusAcOptionsClickListener(DeviceDetailCusACRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View vw) {
        if (AppUtils.isQuickClick(200)) return;
        if (this.fragment.isSaveMode) {
            // 新建自定义遥控
            if (!this.fragment.studyFinished && !this.fragment.isRestudy) {
                AppUtils.showToast(this.fragment.mActivity, R.string.string_atleaststudyone);
            } else {
                DeviceDetailCusACRemoterFragment.saveDevice(this.fragment);
            }
        } else {
            // 已经存在的自定义模式遥控器修改界面
            // 打开弹框
            String[] option = this.fragment.getResources()
                    .getStringArray(R.array.edit_infrared_simple_popup);
            // With a relay set, the third string takes the second slot. The popup shows option[0],
            // option[1] and option[3], and never shows option[2] under its own slot.
            if (this.fragment.remoteModel.SlaveMiddleCode != null
                    && !this.fragment.remoteModel.SlaveMiddleCode.isEmpty()) {
                option[1] = option[2];
            }
            PopupMenus.showPopupMenuWithClear(this.fragment.mActivity, this.fragment.rootView, new int[]{0, 0, 0},
                    new String[]{option[0], option[1], option[3]}, new CusAcOptionSelectHandler(this, option), true);
        }
    }
}
