/*
 * Re-runs the model search after every edit of the search field, passing false as the third
 * argument, unlike the search button, which passes true.
 */
package com.dordavia.iface.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final DeviceRemoterSearchModelFragment fragment;

    SearchTextWatcher(DeviceRemoterSearchModelFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only afterTextChanged acts, so the search always sees the finished text.
        DeviceRemoterSearchModelFragment.searchModels(this.fragment, editable.toString(), false);
    }
}
