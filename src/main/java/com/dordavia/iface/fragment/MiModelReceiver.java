/*
 * Broadcast receiver that reads the model from the "current_ModelsModel" extra. It finds the first
 * codeList entry equal to the model's m_code, ignoring case, stores that index as codeIndex and
 * calls testWithAltKey. A missing extra or no match leaves the fragment unchanged.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.model._ModelsModel;

final class MiModelReceiver extends BroadcastReceiver {

    final DeviceDetailMIRemoterFragment fragment;

    MiModelReceiver(DeviceDetailMIRemoterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        _ModelsModel model = (_ModelsModel) intent.getSerializableExtra("current_ModelsModel");

        if (model != null) {
            for (int i = 0; i < this.fragment.codeList.size(); i++) {
                if (((String) this.fragment.codeList.get(i)).equalsIgnoreCase(model.m_code)) {
                    this.fragment.codeIndex = i;
                    DeviceDetailMIRemoterFragment.testWithAltKey(this.fragment);
                    break;
                }
            }
        }
    }
}
