/*
 * Runs setScanning(true), which posts this task again and so keeps the periodic scan restart
 * going.
 */
package com.dordavia.util;

/**
 * 开始扫描
 */
final class StartScanTask implements Runnable {
    final BLEManager manager;

    StartScanTask(BLEManager manager) {
        this.manager = manager;
    }

    public final void run() {
        this.manager.setScanning(true);
    }
}
