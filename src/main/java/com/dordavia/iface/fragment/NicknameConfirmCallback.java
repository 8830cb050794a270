/*
 * Confirm action for the nickname dialog. Blank input is rejected with a toast; otherwise the
 * trimmed text is kept as pendingNickName and passed to updateNickName.
 */
package com.dordavia.iface.fragment;

import android.text.TextUtils;
import android.widget.EditText;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;

final class NicknameConfirmCallback implements ActionCallback {

	final PersonalMainFragment fragment;
	final EditText editText;

	NicknameConfirmCallback(PersonalMainFragment fragment, EditText editText) {
		this.fragment = fragment;
		this.editText = editText;
	}

	@Override
	public final void onConfirm() {
        String input = editText.getText().toString().trim();
        // Trimming first means input of only spaces, such as "   ", counts as empty and is
        // rejected.
        if (TextUtils.isEmpty(input)) {
            AppUtils.showTextToast(fragment.mActivity, "请输入昵称");
            return;
        }

		final String message = editText.getText().toString();
		// The trimmed value is stored on the fragment before the update call reads it back.
		fragment.pendingNickName = editText.getText().toString().trim();

		PersonalMainFragment.updateNickName(fragment, fragment.pendingNickName);
	}
}
