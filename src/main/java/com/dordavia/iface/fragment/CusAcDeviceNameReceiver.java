/*
 * Refreshes the custom air-conditioner page's title with the remote's name when a broadcast
 * arrives. The remote is read from the database by the SlaveCode of the fragment's model.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.common.TitleBar;
import com.dordavia.database.RemoterDao;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.util.AppUtils;

final class CusAcDeviceNameReceiver extends BroadcastReceiver {
    final DeviceDetailCusACRemoterFragment fragment;

    CusAcDeviceNameReceiver(DeviceDetailCusACRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // With no activity or no model there is nothing to look up, so the broadcast is ignored.
        if (this.fragment.mActivity == null || this.fragment.remoteModel == null) {
            return;
        }
        RemoterModel remoter = RemoterDao.queryRemoterById(this.fragment.mActivity, this.fragment.remoteModel.SlaveCode);
        // A missing row or a blank name leaves the current title in place rather than clearing it.
        if (remoter == null || AppUtils.isBlank(remoter.name)) {
            return;
        }
        TitleBar.setLeftTitle(this.fragment.rootView, remoter.name);
    }
}
