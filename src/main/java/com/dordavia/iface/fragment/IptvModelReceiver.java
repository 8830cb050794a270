/*
 * Broadcast receiver that reads the model from the "current_ModelsModel" extra. It finds the first
 * codeList entry equal to the model's m_code, ignoring case, stores that index as codeIndex and
 * calls testCurrentCode. A missing extra or no match leaves the fragment unchanged.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.model._ModelsModel;

final class IptvModelReceiver extends BroadcastReceiver {

    final DeviceDetailIPTVRemoterFragment fragment;

    IptvModelReceiver(DeviceDetailIPTVRemoterFragment fragment) {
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
                    DeviceDetailIPTVRemoterFragment.testCurrentCode(this.fragment);
                    break;
                }
            }
        }
    }
}
