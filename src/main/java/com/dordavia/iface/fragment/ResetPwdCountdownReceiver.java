/*
 * Updates the verification-code button from countdown broadcasts. The action
 * "string_resetPaswSucceed" carries the remaining seconds. Zero restores the resend label,
 * re-enables the button and stops the fragment's countDown. Any other count shows it in the button
 * label.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ResetPwdCountdownReceiver extends BroadcastReceiver {

    final UserResetPassWordFragment fragment;

    ResetPwdCountdownReceiver(UserResetPassWordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "string_resetPaswSucceed": {
                // -1 marks a missing extra, and such a broadcast changes nothing.
                int count = intent.getIntExtra("RemainSeconds", -1);
                // The timeStr extra is read but not used.
                intent.getStringExtra("timeStr");
                if (count != -1) {
                    if (count == 0) {
                        this.fragment.getVerifyButton.setText("重新发送");
                        this.fragment.getVerifyButton.setEnabled(true);
                        if (this.fragment.countDown != null) {
                            this.fragment.countDown.stop();
                        }
                        break;
                    } else {
                        // For example, a count of 42 shows "重获(42)" while the button keeps its
                        // enabled state.
                        this.fragment.getVerifyButton.setText("重获(" + count + ")");
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
