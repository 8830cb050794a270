/*
 * Click listener for the MainSceneFragment edit control; it ignores the clicked view and passes
 * the held fragment to the static handler.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class SceneEditClick implements View.OnClickListener {
    final MainSceneFragment fragment;

    SceneEditClick(MainSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Shares its handler, startAddScene, with SceneToggleClick.
        MainSceneFragment.startAddScene(fragment);
    }
}
