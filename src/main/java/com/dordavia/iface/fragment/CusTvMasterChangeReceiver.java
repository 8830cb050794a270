/*
 * Refreshes the TV remote's title when a broadcast arrives, rereading the remote's name from
 * CusTVDao by its slave code and writing it into rootView.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.common.TitleBar;
import com.dordavia.database.CusTVDao;
import com.dordavia.iface.model.CusTVModel;
import com.dordavia.util.AppUtils;

final class CusTvMasterChangeReceiver extends BroadcastReceiver {

    final DeviceDetailCusTVRemoterFragment fragment;

    CusTvMasterChangeReceiver(DeviceDetailCusTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Without an activity nothing is done, because the lookup takes the activity as its
        // context.
        if (fragment.mActivity == null) {
            return;
        }

        if (fragment.remoteModel != null) {
            CusTVModel tvModel = CusTVDao.findBySlaveCode(fragment.mActivity, fragment.remoteModel.SlaveCode);
            // A missing record or a blank name keeps the current title.
            if (tvModel != null && !AppUtils.isEmpty(tvModel.Name)) {
                TitleBar.setLeftTitle(fragment.rootView, tvModel.Name);
            }
        }
    }

}
