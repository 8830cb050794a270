/*
 * Camera button of PicturePopup: it closes the popup, then starts CameraActivity with cropping on
 * and the output size taken from dimens. dimens needs at least two entries, x then y. The result
 * returns under request code 112, to the fragment when one is given and to the activity otherwise;
 * the receiving onActivityResult must match that code.
 */
package com.dordavia.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dordavia.common.BaseFragment;
import com.dordavia.picturechooser.CameraActivity;

final class OpenCameraClick implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        if (this.owner.popupWindow != null)
            this.owner.popupWindow.dismiss();
        Intent intent = new Intent(this.activity, CameraActivity.class);
        intent.putExtra("crop", this.cropEnabled);
        intent.putExtra("dimens_x", this.dimens[0]);
        intent.putExtra("dimens_y", this.dimens[1]);
        if (this.fragment != null)
            this.fragment.startActivityForResult(intent, 112);
        else
            this.activity.startActivityForResult(intent, 112);
    }

    OpenCameraClick(PicturePopup owner, Activity activity, int[] dimens, BaseFragment fragment) {
        this.owner = owner;
        this.activity = activity;
        // Always true; no constructor argument controls cropping.
        this.cropEnabled = true;
        this.dimens = dimens;
        this.fragment = fragment;
    }

    final PicturePopup owner;
    final Activity activity;
    final boolean cropEnabled;
    final int[] dimens;
    final BaseFragment fragment;
}
