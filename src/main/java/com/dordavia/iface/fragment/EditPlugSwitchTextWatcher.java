/*
 * Cleans the plug and switch editor's name field through AppUtils.filterInput as the user types.
 * onTextChanged records the whole current text. afterTextChanged filters that text and writes it
 * back only when the result is non-empty and differs.
 */
package com.dordavia.iface.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dordavia.util.AppUtils;

final class EditPlugSwitchTextWatcher implements TextWatcher {
	final EditDevicePlugAndSwitchFragment fragment;
	private String lastText;
	
	EditPlugSwitchTextWatcher(EditDevicePlugAndSwitchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
		lastText = s.toString();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
	    
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    	// The fragment's nameWatcher is detached around setText so the programmatic rewrite does
    	// not fire it again, and it is re-attached at the end.
    	fragment.nameEdit.removeTextChangedListener(this.fragment.nameWatcher);
		if (!TextUtils.isEmpty(lastText)) {
			String filter = AppUtils.filterInput(lastText); 
			if (!TextUtils.isEmpty(filter) && !filter.equals(lastText)) {
				fragment.nameEdit.setText(filter);
				// Moves the caret to the end of the filtered text after the replacement.
				fragment.nameEdit.setSelection(filter.length());
			}
		}
    	fragment.nameEdit.addTextChangedListener(this.fragment.nameWatcher);
    }
}
