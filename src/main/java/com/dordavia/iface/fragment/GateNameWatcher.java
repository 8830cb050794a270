/*
 * Keeps the selected gate's name in sync with the name field and refreshes the grid. When
 * AppUtils.filterInput changes the typed text, it rewrites the field with the filtered result.
 */
package com.dordavia.iface.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dordavia.iface.model.GateModel;
import com.dordavia.util.AppUtils;

final class GateNameWatcher implements TextWatcher {
    final EditDeviceGateFragment fragment;

    GateNameWatcher(EditDeviceGateFragment editFragment) {
        this.fragment = editFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Stores the full new text so that afterTextChanged can filter it.
        fragment.savedSn = charSequence.toString();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        ((GateModel) fragment.gateModels.get(fragment.selectedIndex)).name = editable.toString();
        fragment.gridPager.refresh();
        if (!TextUtils.isEmpty(fragment.savedSn)) {
            String reversedValue = AppUtils.filterInput(fragment.savedSn);
            if (!TextUtils.isEmpty(reversedValue)) {
                // setText fires this watcher again; on that second pass the filtered text equals
                // the field, so the rewrite stops after one round. An empty filter result leaves
                // the field as typed.
                if (!reversedValue.equals(fragment.savedSn)) {
                    fragment.nameInput.setText(reversedValue);
                    fragment.nameInput.setSelection(reversedValue.length());
                }
            }
        }
    }
}
