/*
 * Search button handler: it runs the model search on the current input text, passing true where
 * the text watcher passes false.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final DeviceRemoterSearchModelFragment fragment;

    SearchClickListener(DeviceRemoterSearchModelFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        DeviceRemoterSearchModelFragment.searchModels(this.fragment, this.fragment.searchInput.getText().toString(), true);
    }
}
