/*
 * Rewrites the search box text through AppUtils.formatInput after each edit. The cursor moves to
 * the end whenever the text changes.
 */
package com.dordavia.iface.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dordavia.util.AppUtils;

final class InputFormatWatcher implements TextWatcher {
    private String lastText;
    final AddDeviceRemoterSearchFragment fragment;

    InputFormatWatcher(AddDeviceRemoterSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the full text after the change for afterTextChanged to format.
        this.lastText = s.toString();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Detaches the fragment's textWatcher so the setText below does not fire it, and
        // re-attaches it at the end.
        this.fragment.searchEdit.removeTextChangedListener(this.fragment.textWatcher);
        if (!TextUtils.isEmpty(this.lastText)) {
            String input = AppUtils.formatInput(this.lastText);
            // Writing back only when the formatted text differs stops setText from repeating the
            // formatting without end.
            if (!TextUtils.isEmpty(input) && !input.equals(this.lastText)) {
                this.fragment.searchEdit.setText(input);
                this.fragment.searchEdit.setSelection(input.length());
            }
        }
        this.fragment.searchEdit.addTextChangedListener(this.fragment.textWatcher);
    }
}
