/*
 * On any broadcast, it reloads the remoter by the fragment's remoterID from RemoterDao and sets
 * its name as the left title in the fragment's root view.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.common.TitleBar;
import com.dordavia.database.RemoterDao;

final class IptvRemoterReceiver extends BroadcastReceiver {

    final DeviceDetailIPTVRemoterFragment fragment;

    IptvRemoterReceiver(DeviceDetailIPTVRemoterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The query result is dereferenced directly, so a remoter with this ID must exist.
        String str = RemoterDao.queryRemoterById(this.fragment.mActivity, this.fragment.remoterModel.remoterID).name;
        android.support.v4.app.FragmentActivity activity = this.fragment.mActivity;
        TitleBar.setLeftTitle(fragment.rootView, str);
    }
}
