/*
 * Validates the old and new phone numbers typed on the bind-mobile screen and, only when every
 * check passes, asks the fragment to send a verification code. The old-number checks run only when
 * the logged-in user already has a stored mobile; each failure marks the offending field with an
 * error string and stops there. The new number must be non-empty, pass the phone-format check and
 * differ from the stored number.
 */
package com.dordavia.iface.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

final class BindMobileSubmitListener implements View.OnClickListener {
    BindMobileSubmitListener(PersonalBindMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Rapid repeat taps are ignored entirely, so no error is shown and no second code request
        // goes out.
        if (!AppUtils.isFastClick()) {
            String mobile = AppUtils.getLoginUser(fragment.mActivity).mobile;
            if (!TextUtils.isEmpty(mobile)) {
                String oldText = fragment.oldMobileEdit.getText().toString().trim();
                if (AppUtils.isEmpty(oldText)) {
                    AppUtils.showEditError(fragment.mActivity, fragment.oldMobileEdit, R.string.string_inputOldPhoneNum);
                    return;
                }
                if (!AppUtils.isValidPhone(oldText)) {
                    AppUtils.showEditError(fragment.mActivity, fragment.oldMobileEdit, R.string.string_notSupportThephoneNum);
                    return;
                }
                // The typed old number must equal the stored one exactly: stored 13800000000
                // against typed 13800000001 fails here even though both are valid numbers.
                if (!mobile.equals(oldText)) {
                    AppUtils.showEditError(fragment.mActivity, fragment.oldMobileEdit, R.string.string_oldPhoneNumError);
                    return;
                }
            }
            String newText = fragment.mobileEdit.getText().toString();
            if (AppUtils.isEmpty(newText)) {
                AppUtils.showEditError(fragment.mActivity, fragment.mobileEdit, R.string.string_inputThePhoneNum);
            } else if (!AppUtils.isValidPhone(newText)) {
                AppUtils.showEditError(fragment.mActivity, fragment.mobileEdit, R.string.string_notSupportThephoneNum);
            } else if (!TextUtils.isEmpty(mobile) && mobile.equals(newText)) {
                AppUtils.showEditError(fragment.mActivity, fragment.mobileEdit, R.string.string_mustDifference);
            } else {
                fragment.sendVerifyCode();
            }
        }
    }

    final PersonalBindMobileFragment fragment;
}
