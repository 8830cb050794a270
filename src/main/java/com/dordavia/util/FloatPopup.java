/*
 * Full-screen popup inflated from a layout resource and shown at the bottom of the anchor's
 * window, where gravity 80 is Gravity.BOTTOM. The PopupWindow and its content view are created on
 * the first show and reused afterwards. As a result, the dismissOnBackgroundTap value from that
 * first call fixes both focusability and tap-to-close. The showing flag tracks visibility, and the
 * optional show and hide callbacks fire after each show and after each dismiss of an existing
 * window.
 */
package com.dordavia.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dordavia.iface.R;

public final class FloatPopup {
    /**
     * Becomes true after each show and false on each dismiss, even a dismiss before any window
     * exists.
     */
    public boolean showing = false;
    LayoutInflater inflater;
    int layoutRes;
    ShowCallback showListener;
    HideCallback hideListener;
    private PopupWindow popupWindow;
    private View contentView;

    public FloatPopup(LayoutInflater inflater, int layoutRes, ShowCallback showListener, HideCallback hideListener) {
        this.inflater = inflater;
        this.layoutRes = layoutRes;
        this.showListener = showListener;
        this.hideListener = hideListener;
    }

    public final void dismiss() {
        this.showing = false;
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            // hideListener runs only when there was a window to dismiss.
            if (this.hideListener != null)
                this.hideListener.onHidden();
        }
    }

    public final void show(Context context, View anchor, boolean dismissOnBackgroundTap) {
        showWithOutsideTouch(context, anchor, dismissOnBackgroundTap, false);
    }

    public final void showWithOutsideTouch(Context context, View anchor, boolean dismissOnBackgroundTap, boolean outsideTouchable) {
        if (this.popupWindow == null) {
            this.contentView = this.inflater.inflate(this.layoutRes, null);
            this.popupWindow = new PopupWindow(this.contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, dismissOnBackgroundTap);
            // The flag from the first show decides for good whether tapping the content closes the
            // popup.
            this.contentView.setOnClickListener(new OutsideClickDismiss(this, dismissOnBackgroundTap));
        }
        // Outside touch, animation style and background are reapplied on every show.
        this.popupWindow.setOutsideTouchable(outsideTouchable);
        this.popupWindow.setAnimationStyle(R.style.AnimTop);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.result_view)));
        this.popupWindow.showAtLocation(anchor, 80, 0, 0);
        this.showing = true;
        if (this.showListener != null)
            this.showListener.onShown(this, anchor, this.contentView);
    }
}
