/*
 * Handles the options button on the air-conditioner page. A new remote goes straight to model
 * search, while an existing one gets a four-entry popup whose choice AcOptionSelectHandler acts
 * on.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.PopupMenus;

/**
 * 打开修改/删除 菜单
 */
final class AcOptionsClickListener implements View.OnClickListener {
    final DeviceDetailACRemoterFragment fragment;

    AcOptionsClickListener(DeviceDetailACRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View vw) {
        if (AppUtils.isQuickClick(200)) return;
        if (this.fragment.isNewRemoter) {
            // 新建遥控器界面
            this.fragment.nextFragment = new DeviceRemoterSearchModelFragment();
            DeviceDetailACRemoterFragment.openCodeSearch(this.fragment);
        } else {
            // 打开弹框
            String[] option = this.fragment.getResources()
                    .getStringArray(R.array.edit_infrared_ac_popup);
            // When a relay address is set, the fifth string overwrites the third in the same
            // array, so the menu and AcOptionSelectHandler both find it in slot 2. The fifth
            // string is never shown as an entry of its own.
            if (this.fragment.remoter.ralayMac != null && !this.fragment.remoter.ralayMac.isEmpty()) {
                option[2] = option[4];
            }
            PopupMenus.showPopupMenuWithClear(this.fragment.mActivity, this.fragment.rootView, new int[]{0, 0, 0, 0},
                    new String[]{option[0], option[1], option[2], option[3]}, new AcOptionSelectHandler(this, option), true);
        }
    }
}
