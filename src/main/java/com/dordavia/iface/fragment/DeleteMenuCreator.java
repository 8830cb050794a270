/*
 * Builds the swipe menu for rows of the gate control list: each row gets one delete item titled
 * 删除, with a fixed red-orange background, white 18-size text and a fixed width.
 */
package com.dordavia.iface.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dordavia.util.AppUtils;
import com.dordavia.view.MenuCreator;
import com.dordavia.view.SwipeMenu;
import com.dordavia.view.SwipeMenuItem;

final class DeleteMenuCreator implements MenuCreator {
    final EditDeviceGateControlFragment fragment;

    DeleteMenuCreator(EditDeviceGateControlFragment controlFragment) {
        this.fragment = controlFragment;
    }

    @Override
    public final void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this.fragment.mActivity);
        deleteItem.background = new ColorDrawable(Color.rgb(249, 63, 37));
        // The width is given as 90 dp and converted to pixels for the activity's display density,
        // so the item keeps the same physical size on every screen.
        deleteItem.width = AppUtils.dpToPx(this.fragment.mActivity, 90);
        deleteItem.title = "删除";
        deleteItem.titleSize = 18;
        deleteItem.titleColor = Color.WHITE;
        menu.addMenuItem(deleteItem);
    }
}
