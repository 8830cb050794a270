/*
 * Refreshes the remote's name in the title bar when a broadcast arrives. It re-reads the remote
 * from the database by the id held in the owning air-conditioner fragment, so a rename made
 * elsewhere shows on this page.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.common.TitleBar;
import com.dordavia.database.RemoterDao;
import com.dordavia.iface.model.RemoterModel;

/**
 * 收到广播后刷新标题栏中的遥控器名称
 */
final class AcMasterNameReceiver extends BroadcastReceiver {
    final DeviceDetailACRemoterFragment fragment;

    AcMasterNameReceiver(DeviceDetailACRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.fragment.remoter != null) {
            // The name is read fresh rather than taken from fragment.remoter.name. If no row
            // matches the id, the title keeps its old text.
            RemoterModel remoter = RemoterDao.queryRemoterById(this.fragment.mActivity, this.fragment.remoter.remoterID);
            if (remoter != null) {
                TitleBar.setLeftTitle(this.fragment.rootView, remoter.name);
            }
        }
    }
}
