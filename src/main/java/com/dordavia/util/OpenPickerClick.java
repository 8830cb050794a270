/*
 * Gallery button of PicturePopup: it closes the popup and launches the picker activity Main with
 * crop enabled and dimens[0] and dimens[1] as the target size. dimens must hold two values.
 * Request code 112 identifies the result.
 */
package com.dordavia.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dordavia.common.BaseFragment;
import com.dordavia.picturechooser.Main;

final class OpenPickerClick implements View.OnClickListener {
    final PicturePopup owner;
    final Activity activity;
    final boolean cropEnabled;
    final int[] dimens;
    final BaseFragment fragment;

    OpenPickerClick(PicturePopup owner, Activity activity, int[] dimens, BaseFragment fragment) {
        this.owner = owner;
        this.activity = activity;
        this.cropEnabled = true;
        this.dimens = dimens;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.popupWindow != null)
            this.owner.popupWindow.dismiss();
        Intent intent = new Intent(this.activity, Main.class);
        intent.putExtra("crop", this.cropEnabled);
        intent.putExtra("dimens_x", this.dimens[0]);
        intent.putExtra("dimens_y", this.dimens[1]);
        // Launching through the fragment routes the result to the fragment's onActivityResult
        // instead of the activity's.
        if (this.fragment != null)
            this.fragment.startActivityForResult(intent, 112);
        else
            this.activity.startActivityForResult(intent, 112);
    }
}
