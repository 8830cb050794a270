/*
 * Updates the verification-code button from countdown broadcasts. Each tick writes the remaining
 * seconds into the button text; at zero the button switches to a resend label, is enabled again
 * and the fragment's timer is stopped.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RemainSecondsReceiver extends BroadcastReceiver {
    RemainSecondsReceiver(PersonalBindMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // -1 is the default when the extra is missing, and such broadcasts change nothing.
        int remainSeconds = intent.getIntExtra("RemainSeconds", -1);
        intent.getStringExtra("timeStr");
        if (remainSeconds != -1) {
            if (remainSeconds == 0) {
                fragment.sendCodeButton.setText("重新发送");
                fragment.sendCodeButton.setEnabled(true);
                if (fragment.countDownTimer != null) {
                    fragment.countDownTimer.stop();
                }
            } else {
                // For example, a tick carrying 30 sets the text to 重获(30).
                fragment.sendCodeButton.setText("重获(" + remainSeconds + ")");
            }
        }
    }

    final PersonalBindMobileFragment fragment;
}
