/*
 * Re-filters the brand list after every edit of the search box by passing the new text to
 * filterBrands. The before and during callbacks do nothing.
 */
package com.dordavia.iface.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class BrandSearchTextWatcher implements TextWatcher {
    final AddDeviceRemoterSearchFragment fragment;

    BrandSearchTextWatcher(AddDeviceRemoterSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs even when the text becomes empty. The false flag marks this as a live filter, not a
        // search-button press.
        AddDeviceRemoterSearchFragment.filterBrands(this.fragment, s.toString(), false);
    }
}
