/*
 * Filters the remote editor's name field as it changes. onTextChanged stores the full text, and
 * afterTextChanged passes it through AppUtils.filterInput. The field is rewritten only if the
 * filtered text is non-empty and not equal to the stored text.
 */
package com.dordavia.iface.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dordavia.util.AppUtils;

final class EditRemoteTextWatcher implements TextWatcher {
	final EditDeviceRemoteFragment fragment;
	private String lastText;
	
	EditRemoteTextWatcher(EditDeviceRemoteFragment fragment) {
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
    	// Detaching nameWatcher during setText keeps the rewrite from re-triggering the watcher.
    	// It is added back after the check.
    	this.fragment.nameEdit.removeTextChangedListener(this.fragment.nameWatcher);
		if (!TextUtils.isEmpty(lastText)) {
			String filter = AppUtils.filterInput(lastText); 
			if (!TextUtils.isEmpty(filter) && !filter.equals(lastText)) {
				this.fragment.nameEdit.setText(filter);
				// Places the caret after the last filtered character.
				this.fragment.nameEdit.setSelection(filter.length());
			}
		}
		this.fragment.nameEdit.addTextChangedListener(this.fragment.nameWatcher);
    }
}
