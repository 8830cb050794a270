/*
 * On any broadcast it receives, re-reads the fragment's remoter from the database by remoterID and
 * puts the stored name in the title bar, so a rename saved to the database shows on this screen.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dordavia.common.TitleBar;
import com.dordavia.database.RemoterDao;
import com.dordavia.iface.model.RemoterModel;

/**
 * 修改名称时更新界面
 */
final class STBRemoterReceiver extends BroadcastReceiver {
    STBRemoterReceiver(DeviceDetailSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        RemoterModel rc = RemoterDao.queryRemoterById(fragment.mActivity, fragment.remoterModel.remoterID);
        FragmentActivity activity = fragment.mActivity;
        TitleBar.setLeftTitle(fragment.rootView, rc.name);
    }

    final DeviceDetailSTBRemoterFragment fragment;
}
