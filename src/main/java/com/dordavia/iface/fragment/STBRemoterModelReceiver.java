/*
 * Receives the chosen model by broadcast and selects it on the STB remoter fragment.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.model._ModelsModel;

/**
 * 选择型号回调
 */
final class STBRemoterModelReceiver extends BroadcastReceiver {
    STBRemoterModelReceiver(DeviceDetailSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        _ModelsModel mm = (_ModelsModel) intent.getSerializableExtra("current_ModelsModel");
        if (mm != null) {
            // Searches codeList in order for the first code equal to m_code, ignoring case; a
            // missing extra or no match leaves modelIndex and the selection unchanged.
            for (int i = 0; i < fragment.codeList.size(); i++) {
                if (((String) fragment.codeList.get(i)).equalsIgnoreCase(mm.m_code)) {
                    fragment.modelIndex = i;
                    fragment.selectCurrentModel();
                    break;
                }
            }
        }
    }

    final DeviceDetailSTBRemoterFragment fragment;
}
