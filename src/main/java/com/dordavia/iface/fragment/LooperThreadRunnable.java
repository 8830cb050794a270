/*
 * Body for a worker thread that runs the firmware update: it gives the thread a Looper, makes sure
 * firmwareLoader has a message handler, starts the update and then loops.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Looper;

import com.dordavia.common.FirmwareMessageHandler;
import com.dordavia.common.FirmwareUpdateHelper;

final class LooperThreadRunnable implements Runnable {
    final MasterInfoFragment fragment;

    LooperThreadRunnable(MasterInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // prepare must come before the Handler is built, since a Handler created on a thread
        // without a Looper throws.
        Looper.prepare();
        FirmwareUpdateHelper loader = fragment.firmwareLoader;
        if (loader.messageHandler == null) {
            loader.messageHandler = new Handler(new FirmwareMessageHandler(loader));
        }
        fragment.firmwareLoader.startUpdate();
        Looper.loop();
    }
}
