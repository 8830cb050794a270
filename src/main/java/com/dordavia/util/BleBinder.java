/*
 * Binder given to bound clients; it holds the BLEService it was built with.
 */
package com.dordavia.util;

import android.os.Binder;

public final class BleBinder extends Binder {
    final BLEService service;

    public BleBinder(BLEService service) {
        this.service = service;
    }
}
