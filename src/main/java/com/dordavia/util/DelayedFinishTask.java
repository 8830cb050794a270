/*
 * Runnable that MessageDialog.showNfcSending posts 2500 ms after showing its dialog. It dismisses
 * whichever dialog is current, finishes the context when finish is true, which requires the
 * context to be an Activity, and then clears NFCActivity.issending.
 */
package com.dordavia.util;

import android.app.Activity;
import android.content.Context;

import com.dordavia.iface.activity.NFCActivity;

final class DelayedFinishTask implements Runnable {
    final boolean finish;
    final Context context;

    DelayedFinishTask(boolean finish, Context context) {
        this.finish = finish;
        this.context = context;
    }

    @Override
    public final void run() {
        if (MessageDialog.currentDialog != null) {
            MessageDialog.currentDialog.dismiss();
        }
        if (this.finish && this.context != null) {
            ((Activity) this.context).finish();
        }
        NFCActivity.issending = false;
    }
}
