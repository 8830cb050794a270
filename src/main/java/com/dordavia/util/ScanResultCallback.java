/*
 * Handles each LE scan result. A device whose name contains a fixed fragment stops the scan, its
 * address and name are recorded on the manager, and a delayed connection is scheduled.
 */
package com.dordavia.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 接收搜索结果回调
 */
final class ScanResultCallback
        implements BluetoothAdapter.LeScanCallback
{
    final BLEManager manager;

    ScanResultCallback(BLEManager manager)
    {
        this.manager = manager;
    }

    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        // getName can return null for an unnamed device; the resulting exception is caught and
        // that device is skipped.
        try {
            new StringBuilder().append("发现了一个设备 -> ").append(device.getName())
                    .append(" rssi:").append(rssi);

            if (device.getName().contains("iFace-Lock")) {
                this.manager.setScanning(false);

                // 停止扫描，连接该设备
                this.manager.deviceAddress = device.getAddress();
                this.manager.deviceName = device.getName();
                this.manager.scheduleConnect();
            }
        } catch (Exception e) {
        }
    }
}
