/*
 * Runs once the reboot delay after a firmware upload ends: restarts the fragment's command sender,
 * sends the read-host-ID command, then broadcasts the success action that the firmware receiver
 * turns into the success view.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.content.Intent;

final class RebootWaitRunnable implements Runnable {
    RebootWaitRunnable(FirmwareUpdateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        receiver.fragment.startCommandSender();
        MasterInfoFragment.sendReadHostIdCommand(receiver.fragment);
        context.sendBroadcast(new Intent("Action_iFaceFrimWare_UpdateSucceed"));
    }

    final FirmwareUpdateReceiver receiver;
    final Context context;
}
