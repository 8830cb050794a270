/*
 * Updates the register page's get-code button from countdown broadcasts. A remaining count shows
 * as the seconds left. At zero the button shows resend text and is enabled again, and the
 * countdown is stopped.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RegisterCountDownReceiver extends BroadcastReceiver {

	final UserRegisterFragment fragment;

	RegisterCountDownReceiver(UserRegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
			case "SendRegistMSGCountDownAction":
				// -1 is the default when the extra is missing, so such broadcasts change nothing;
				// for example RemainSeconds 0 re-enables the button, while 5 shows a label with 5
				// in it.
				int RemainSeconds = intent.getIntExtra("RemainSeconds", -1);
				String timeStr = intent.getStringExtra("timeStr");
                if (RemainSeconds != -1) {
                    if (RemainSeconds != 0) {
                        fragment.getVerifyButton.setText("重获(" + RemainSeconds + ")");

                    } else {
                        fragment.getVerifyButton.setText("重新发送");
                        fragment.getVerifyButton.setEnabled(true);
                        if (fragment.countDown != null)
                            fragment.countDown.stop();
                    }
                }
				break;
		}
	}
}
