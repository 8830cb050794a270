/*
 * On each broadcast it receives, reloads the fan remoter from RemoterDao by the fragment's current
 * remoterID and sets the stored name as the title bar's left title.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dordavia.common.TitleBar;
import com.dordavia.database.RemoterDao;
import com.dordavia.iface.model.RemoterModel;

final class FanRemoterConnectReceiver extends BroadcastReceiver {
   final DeviceDetailFANRemoterFragment fragment;

   FanRemoterConnectReceiver(DeviceDetailFANRemoterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      RemoterModel remoter = RemoterDao.queryRemoterById(this.fragment.mActivity, this.fragment.remoter.remoterID);
      FragmentActivity activity = this.fragment.mActivity;
      // The looked-up remoter must exist, because its name is read without a check.
      TitleBar.setLeftTitle(this.fragment.rootView, remoter.name);
   }
}
