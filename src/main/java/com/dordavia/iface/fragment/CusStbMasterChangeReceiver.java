/*
 * Refreshes the set-top-box remote's title when a broadcast arrives, rereading the remote's name
 * from CusSTBDao by its slave code.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.common.TitleBar;
import com.dordavia.database.CusSTBDao;
import com.dordavia.iface.model.CusSTBModel;
import com.dordavia.util.AppUtils;

final class CusStbMasterChangeReceiver extends BroadcastReceiver {

    final DeviceDetailCusSTBRemoterFragment fragment;

    CusStbMasterChangeReceiver(DeviceDetailCusSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Once the fragment has no activity, nothing is looked up or changed.
        if (fragment.mActivity == null) {
            return;
        }

        if (fragment.remoteModel != null) {
            CusSTBModel slaveModel = CusSTBDao.findBySlaveCode(fragment.mActivity, fragment.remoteModel.SlaveCode);
            // A missing record or a blank name keeps the current title.
            if (slaveModel != null && !AppUtils.isEmpty(slaveModel.Name)) {
                TitleBar.setLeftTitle(fragment.contentView, slaveModel.Name);
            }
        }
    }

}
