/*
 * Click listener for the MainSceneFragment toggle control; it ignores the clicked view and passes
 * the held fragment to the static handler.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class SceneToggleClick implements View.OnClickListener {
    final MainSceneFragment fragment;

    SceneToggleClick(MainSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Toggle and edit clicks both go to MainSceneFragment.startAddScene.
        MainSceneFragment.startAddScene(fragment);
    }
}
