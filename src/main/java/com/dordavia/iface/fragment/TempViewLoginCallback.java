/*
 * Confirm action that opens the login screen over the temperature task view.
 */
package com.dordavia.iface.fragment;

import android.support.v4.app.FragmentTransaction;

import com.dordavia.iface.R;
import com.dordavia.util.ActionCallback;

final class TempViewLoginCallback implements ActionCallback {
    TempViewLoginCallback(DeviceDetailRemoterTempViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // 跳转到登录界面
        FragmentTransaction ft = fragment.manager.beginTransaction();
        // Enter and exit play no animation; only popping this back-stack entry plays the slide
        // animations, and add keeps the current fragment underneath.
        ft.setCustomAnimations(0, 0, R.anim.in_from_left, R.anim.out_to_right);
        ft.addToBackStack(null);
        ft.add(R.id.main_content, new UserLoginFragment());
        ft.commit();
    }

    final DeviceDetailRemoterTempViewFragment fragment;
}
