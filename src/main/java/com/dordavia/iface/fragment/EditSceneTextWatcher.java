/*
 * Keeps the scene name field filtered through AppUtils.filterInput. onTextChanged saves the latest
 * full text. afterTextChanged replaces the field only when the filtered result is non-empty and
 * different.
 */
package com.dordavia.iface.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dordavia.util.AppUtils;

final class EditSceneTextWatcher implements TextWatcher {
	final EditDeviceSceneFragment fragment;
	private String lastText;
	
	EditSceneTextWatcher(EditDeviceSceneFragment fragment) {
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
		// nameWatcher is removed before setText and re-added afterwards so the replacement does
		// not re-enter the watcher.
		fragment.nameEdit.removeTextChangedListener(this.fragment.nameWatcher);
		if (! TextUtils.isEmpty(lastText)) {
			String filter = AppUtils.filterInput(lastText); 
			if (! TextUtils.isEmpty(filter) && ! filter.equals(lastText)) {
				fragment.nameEdit.setText(filter);
				// Keeps the caret at the end of the replaced text.
				fragment.nameEdit.setSelection(filter.length());
			}
		}
    	fragment.nameEdit.addTextChangedListener(this.fragment.nameWatcher);
    }
}
