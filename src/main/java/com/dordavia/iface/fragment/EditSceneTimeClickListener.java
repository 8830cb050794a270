/*
 * Time button handler for the scene editor. It hides the keyboard, then shows a PicturePopup
 * anchored at the clicked view, passing the fragment and the int pair {600, 300}.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;
import com.dordavia.util.PicturePopup;

final class EditSceneTimeClickListener implements View.OnClickListener {
    final EditDeviceSceneFragment fragment;

    EditSceneTimeClickListener(EditDeviceSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideSoftInput(fragment.mActivity, fragment.nameEdit);
        // A new PicturePopup is built on every click.
        PicturePopup menu = new PicturePopup();
        menu.showPicPopup(fragment.mActivity, fragment, v, 
        		new int[]{600, 300});
    }
}
