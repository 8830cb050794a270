/*
 * Posted by BLEManager.connect to call connect again, which forms a one-second retry loop.
 */
package com.dordavia.util;

final class RetryConnectTask implements Runnable {
    final BLEManager manager;

    RetryConnectTask(BLEManager manager) {
        this.manager = manager;
    }
    public final void run() {
        this.manager.connect();
    }
}
