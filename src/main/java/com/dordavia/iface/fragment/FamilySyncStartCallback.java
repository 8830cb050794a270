/*
 * On confirm, shows the loading dialog and posts a FamilySyncRunnable, which reads fragment and
 * familyData back from this object, to run after 0x12c, that is 300, milliseconds.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;

import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.LoadingDialog;

final class FamilySyncStartCallback implements ActionCallback {

	final UserLoginFragment fragment;
	final UdpAutoSwitchUtils familyData;

	FamilySyncStartCallback(UserLoginFragment fragment, UdpAutoSwitchUtils familyData) {
		this.fragment = fragment;
		this.familyData = familyData;
    }

    @Override
    public final void onConfirm() {
        LoadingDialog.showLoading(fragment.mActivity);
        // new Handler() binds to the calling thread's looper, so the runnable later runs on that
        // same thread.
        new Handler().postDelayed(new FamilySyncRunnable(this), 0x12c);
    }
}
