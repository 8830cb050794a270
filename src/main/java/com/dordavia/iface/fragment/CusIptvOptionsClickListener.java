/*
 * Handles the options button on the custom IPTV page. A new remote is saved only once the saving
 * flag is set; otherwise a toast says no key has been learned. An existing remote gets a
 * three-entry popup handled by CusIptvOptionSelectHandler.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.PopupMenus;

/**
 * 打开修改/删除 菜单
 */
final class CusIptvOptionsClickListener implements View.OnClickListener {
    final DeviceDetailCusIPTVRemoterFragment fragment;

    CusIptvOptionsClickListener(DeviceDetailCusIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View vw) {
        if (this.fragment.isNewRemote) {
            // 新建自定义遥控
            if (!this.fragment.saving) {
                AppUtils.showToast(this.fragment.mActivity, R.string.string_noAnyKeyHadStudy);
            } else {
                DeviceDetailCusIPTVRemoterFragment.saveNewRemote(this.fragment);
            }
        } else {
            // 打开弹框
            String[] option = this.fragment.getResources().getStringArray(R.array.edit_infrared_popup);
            // With a relay set, the fourth string replaces the second in the shared array, so the
            // menu and the select handler agree on that entry's text.
            if (this.fragment.remoteModel.SlaveMiddleCode != null
                    && !this.fragment.remoteModel.SlaveMiddleCode.isEmpty()) {
                option[1] = option[3];
            }
            PopupMenus.showPopupMenuWithClear(this.fragment.mActivity, this.fragment.rootView, new int[]{0, 0, 0},
                    new String[]{option[0], option[1], option[2]}, new CusIptvOptionSelectHandler(this, option), true);
        }
    }
}
