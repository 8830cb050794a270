/*
 * On each broadcast, reloads the remote from the database by its ID and shows its current name as
 * the screen's left title.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dordavia.common.TitleBar;
import com.dordavia.database.RemoterDao;
import com.dordavia.iface.model.RemoterModel;

final class RemoterNameReceiver extends BroadcastReceiver {
    final DeviceDetailTVRemoterFragment fragment;

    RemoterNameReceiver(DeviceDetailTVRemoterFragment remoterFragment) {
        this.fragment = remoterFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The lookup uses the fragment's remoter ID, not the intent, so any broadcast that reaches
        // this receiver refreshes the title.
        RemoterModel updatePlug = RemoterDao.queryRemoterById(this.fragment.mActivity, this.fragment.remoter.remoterID);
        FragmentActivity mActivity = this.fragment.mActivity;
        TitleBar.setLeftTitle(this.fragment.rootView, updatePlug.name);
    }
}
