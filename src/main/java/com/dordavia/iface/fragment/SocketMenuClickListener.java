/*
 * Opens the socket's edit popup from the menu button, skipping clicks that
 * AppUtils.isFastDoubleClick(300) reports as rapid repeats.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.PopupMenus;

/**
 * 点击菜单按钮
 */
final class SocketMenuClickListener implements View.OnClickListener {
    SocketMenuClickListener(DeviceDetailSocketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (!AppUtils.isFastDoubleClick(300)) {
            String[] itemArray = fragment.getResources().getStringArray(
                    R.array.edit_popup);

            // When the socket has a relay MAC, slot 1 shows the fourth label of edit_popup
            // instead, so that array needs at least four entries; the callback receives this same
            // array to compare against.
            if (fragment.socket.ralayMac != null && !fragment.socket.ralayMac.isEmpty()) {
                itemArray[1] = itemArray[3];
            }

            PopupMenus.showPopupMenuWithClear(
                    fragment.mActivity,
                    fragment.rootView,
                    new int[]{0, 0, 0},
                    new String[]{itemArray[0], itemArray[1], itemArray[2]},
                    new SocketMenuCallback(this, itemArray),
                    true);
        }
    }

    final DeviceDetailSocketFragment fragment;
}
