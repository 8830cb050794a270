/*
 * ViewCleaner that removes every child of one LinearLayout, so a PopupMenus list rebuilds its rows
 * on the next show.
 */
package com.dordavia.util;

import android.widget.LinearLayout;

final class ContentClearer implements ViewCleaner {
    final LinearLayout layout;

    ContentClearer(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void clear() {
        if (this.layout.getChildCount() > 0)
            this.layout.removeAllViews();
    }
}
