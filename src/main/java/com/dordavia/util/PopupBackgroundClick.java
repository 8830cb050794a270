/*
 * Backdrop click listener for the PopupMenus menu. Unless AppUtils reports busy, it fades the
 * backdrop and slides the item list up over 300 ms through the helper. While busy, the tap is
 * ignored and the menu stays open.
 */
package com.dordavia.util;

import android.view.View;
import android.widget.LinearLayout;

final class PopupBackgroundClick implements View.OnClickListener {
    final AnimationHelper animator;
    final View popupView;
    final LinearLayout contentLayout;

    PopupBackgroundClick(AnimationHelper animator, View popupView, LinearLayout contentLayout) {
        this.animator = animator;
        this.popupView = popupView;
        this.contentLayout = contentLayout;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtils.isBusy()) {
            this.animator.fadeOut(this.popupView, 300L, 0L);
            this.animator.slideOutUp(this.contentLayout, 300L);
        }
    }
}
