/*
 * Switches the air-conditioner page to a model chosen elsewhere. The broadcast carries a
 * _ModelsModel, whose m_code is looked up in the fragment's codeList before that model is
 * reloaded.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.model._ModelsModel;

/**
 * 收到修改遥控器归属串码的广播
 */
final class AcModelChangeReceiver extends BroadcastReceiver {
    final DeviceDetailACRemoterFragment fragment;

    AcModelChangeReceiver(DeviceDetailACRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        _ModelsModel modelsModel = (_ModelsModel) intent.getSerializableExtra("current_ModelsModel");
        if (modelsModel == null) return;
        if (this.fragment.codeList == null || this.fragment.codeList.size() == 0) return;
        // The scan ignores case, the first matching code wins and ends the loop, and no match
        // leaves currentIndex and the view unchanged.
        for (int i = 0; i < this.fragment.codeList.size(); i++) {
            if (((String) this.fragment.codeList.get(i)).equalsIgnoreCase(modelsModel.m_code)) {
                this.fragment.currentIndex = i;
                DeviceDetailACRemoterFragment.reloadCurrentModel(this.fragment);
                break;
            }
        }
    }
}
