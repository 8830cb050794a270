/*
 * Filters nickname input as it is typed. Each change records the new text, and afterTextChanged
 * runs it through AppUtils.filterNickname. When the filtered result is non-empty and differs, it
 * replaces the field's text with the cursor at the end.
 */
package com.dordavia.iface.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dordavia.util.AppUtils;

/**
 * 昵称编辑框
 */
final class NicknameTextWatcher implements TextWatcher {

	/**
	 * Full text after the latest change, set in onTextChanged and read in afterTextChanged.
	 */
	private String lastText;
	final PersonalMainFragment fragment;
	final EditText editText;

	NicknameTextWatcher(PersonalMainFragment fragment, EditText editText) {
		this.fragment = fragment;
		this.editText = editText;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		lastText = s.toString();
	}

	@Override
	public final void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(lastText))
            return;

        String input = AppUtils.filterNickname(lastText);
        // If filtering removes everything, the field is left as typed.
        if (TextUtils.isEmpty(input))
            return;

        // setText fires this watcher again; rewriting only on a difference lets that nested pass
        // stop once filtering changes nothing.
        if (!input.equals(lastText)) {
            editText.setText(input);
            editText.setSelection(input.length());
        }
	}
}
