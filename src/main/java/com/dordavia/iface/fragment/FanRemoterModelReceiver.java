/*
 * On a broadcast carrying a _ModelsModel under "current_ModelsModel", finds that model's m_code in
 * the fragment's codeList, ignoring case. It stores that position as modelIndex and reloads the
 * current model.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.model._ModelsModel;

final class FanRemoterModelReceiver extends BroadcastReceiver {
   final DeviceDetailFANRemoterFragment fragment;

   FanRemoterModelReceiver(DeviceDetailFANRemoterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      _ModelsModel curmodel = (_ModelsModel)intent.getSerializableExtra("current_ModelsModel");
      // A missing extra, or a code that is not in the list, changes nothing. With duplicate codes,
      // the first match wins because the loop returns right after it.
      if(curmodel != null) {
         for(int i = 0; i < this.fragment.codeList.size(); ++i) {
            if(((String)this.fragment.codeList.get(i)).equalsIgnoreCase(curmodel.m_code)) {
               this.fragment.modelIndex = i;
               DeviceDetailFANRemoterFragment.reloadCurrentModel(this.fragment);
               return;
            }
         }

      }
   }
}
