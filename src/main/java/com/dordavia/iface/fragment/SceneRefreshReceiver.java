/*
 * Refreshes the MainSceneFragment list when a device-list update or scene-picture change broadcast
 * arrives.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SceneRefreshReceiver extends BroadcastReceiver {
    final MainSceneFragment fragment;

    SceneRefreshReceiver(MainSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The comparison starts from the constant, so a null action is simply ignored.
        if ("com.caidan.ACTION_UPDATE_DEVICELIST".equals(action) ||
                "ACTION_ScenePicChange".equals(action)) {
            fragment.refreshList();
        }
    }
}
