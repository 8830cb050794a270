/*
 * When a model is chosen elsewhere, finds its code in the fragment's code list and switches the
 * screen to that code.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.model._ModelsModel;

final class TvModelSelectReceiver extends BroadcastReceiver {
    final DeviceDetailTVRemoterFragment fragment;

    TvModelSelectReceiver(DeviceDetailTVRemoterFragment remoterFragment) {
        this.fragment = remoterFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        _ModelsModel currentModel = (_ModelsModel)intent.getSerializableExtra("current_ModelsModel");
        if (currentModel != null) {
            // The first code equal to m_code, ignoring case, wins: its index becomes modelIndex
            // and the code reloads. For example, a match at index 3 sets modelIndex to 3. No
            // match, or a missing extra, leaves it unchanged.
            for (int index = 0; index < this.fragment.codeList.size(); index++) {
                if (((String) this.fragment.codeList.get(index)).equalsIgnoreCase(currentModel.m_code)) {
                    this.fragment.modelIndex = index;
                    DeviceDetailTVRemoterFragment.reloadCurrentCode(this.fragment);
                    return;
                }
            }
        }
    }
}
