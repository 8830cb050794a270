/*
 * Handles the STB remoter's menu button: a remoter still marked new goes straight to model search,
 * while any other remoter gets a three-item popup whose choices STBRemoterMenuCallback handles.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.PopupMenus;

/**
 * 菜单按钮点击事件处理
 */
final class STBRemoterMenuClickListener implements View.OnClickListener {
    STBRemoterMenuClickListener(DeviceDetailSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.isNewRemoter) {
            fragment.searchFragment = new DeviceRemoterSearchModelFragment();
            fragment.openSearchFragment();
        } else {
            String[] menuArray = fragment.getResources().getStringArray(
                    R.array.edit_infrared_popup);

            // With a relay MAC set, the second item shows the array's fourth label instead, so
            // edit_infrared_popup must have at least four entries.
            if (fragment.remoterModel.ralayMac != null && !fragment.remoterModel.ralayMac.isEmpty()) {
                menuArray[1] = menuArray[3];
            }

            // The callback receives this same array, so it compares against the labels actually
            // shown.
            PopupMenus.showPopupMenuWithClear(
                    fragment.mActivity,
                    fragment.rootView,
                    new int[]{0, 0, 0},
                    new String[]{menuArray[0], menuArray[1], menuArray[2]},
                    new STBRemoterMenuCallback(this, menuArray),
                    true);
        }
    }

    final DeviceDetailSTBRemoterFragment fragment;
}
