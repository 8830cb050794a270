/*
 * Supplies the swipe menu for family list rows with a single item: a solid-color button carrying a
 * fixed white title, sized in density-independent units.
 */
package com.dordavia.iface.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dordavia.util.AppUtils;
import com.dordavia.view.MenuCreator;
import com.dordavia.view.SwipeMenu;
import com.dordavia.view.SwipeMenuItem;

final class FamilyDeleteMenuCreator implements MenuCreator {
    FamilyDeleteMenuCreator(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void create(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(fragment.mActivity);
        openItem.background = new ColorDrawable(Color.rgb(249, 63, 37));
        // The width is given as 90 dp and converted to pixels through the activity, so the item
        // keeps the same physical size across screen densities.
        openItem.width = AppUtils.dpToPx(fragment.mActivity, 90);
        openItem.title = "删除";
        openItem.titleSize = 18;
        openItem.titleColor = Color.WHITE;
        menu.addMenuItem(openItem);
    }

    final PersonalFamilyViewFragment fragment;
}
