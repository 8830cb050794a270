/*
 * Bottom-anchored full-screen popup offering gallery, camera and cancel buttons for choosing a
 * picture. Each call inflates a layout and attaches listeners that share this object, so they can
 * close its window. The PopupWindow is created on the first call and reused on later ones.
 */
package com.dordavia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dordavia.common.BaseFragment;
import com.dordavia.iface.R;

public final class PicturePopup {
    /**
     * Null until the first showPicPopup; the button and backdrop listeners read it to dismiss.
     */
    PopupWindow popupWindow;

    @SuppressLint("InflateParams")
    public final void showPicPopup(Activity context, BaseFragment fragment, View anchor, int[] size) {
        View contentView = context.getLayoutInflater().inflate(R.layout.popup_for_select_pic, null);
        Button galleryButton = (Button) contentView.findViewById(R.id.item1);
        Button cameraButton = (Button) contentView.findViewById(R.id.item2);
        galleryButton.setOnClickListener(new OpenPickerClick(this, context, size, fragment));
        cameraButton.setOnClickListener(new OpenCameraClick(this, context, size, fragment));
        contentView.findViewById(R.id.popup_cancel).setOnClickListener(new CancelPopupClick(this));
        if (this.popupWindow == null) {
            // Focusable and screen-filling; taps on the content outside the buttons close it
            // through PopupDismissClickB.
            this.popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            contentView.setOnClickListener(new PopupDismissClickB(this));
        }
        this.popupWindow.setAnimationStyle(R.style.AnimTop);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Gravity 80 is Gravity.BOTTOM.
        this.popupWindow.showAtLocation(anchor, 80, 0, 0);
    }
}
