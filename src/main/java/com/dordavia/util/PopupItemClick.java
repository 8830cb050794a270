/*
 * Click listener for one row of the PopupMenus list. It starts a quick 50 ms fade of the backdrop
 * and slide of the list, then passes the row's label text to the optional callback.
 */
package com.dordavia.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.iface.R;

final class PopupItemClick implements View.OnClickListener {
    final AnimationHelper animator;
    final View popupView;
    final LinearLayout contentLayout;
    final StringSelectCallback callback;

    @Override
    public final void onClick(View v) {
        this.animator.fadeOut(this.popupView, 50L, 0L);
        this.animator.slideOutUp(this.contentLayout, 50L);
        // The callback runs as soon as the animations start, not when they end.
        if (this.callback != null) {
            // Reads the clicked row's own label view, so the callback gets the displayed text
            // rather than an index.
            TextView textView = (TextView) v.findViewById(R.id.item_txt);
            this.callback.onTextSelected(textView.getText().toString());
        }
    }

    PopupItemClick(AnimationHelper animator, View popupView, LinearLayout contentLayout, StringSelectCallback callback) {
        this.animator = animator;
        this.popupView = popupView;
        this.contentLayout = contentLayout;
        this.callback = callback;
    }
}
