/*
 * Opens or reuses a GATT connection to the address chosen by the scan. It records the result in
 * manager.connected, then stops scanning on success or resumes it on failure.
 */
package com.dordavia.util;

final class ConnectGattTask implements Runnable {

    final BLEManager manager;

    ConnectGattTask(BLEManager manager) {
        this.manager = manager;
    }

    public final void run() {
        boolean connected = false;

        // Runs only when the service is bound and connectionState is 0; otherwise it returns
        // without changing the scan state.
        if (this.manager.bleService == null || this.manager.bleService.connectionState != 0) {
            return;
        }

        BLEService service = this.manager.bleService;
        String address = this.manager.deviceAddress;
        if (service.bluetoothAdapter != null && address != null) {
            // 已连接过同一设备时直接重连，否则新建GATT连接
            if (service.deviceAddress != null && address.equals(service.deviceAddress)
                    && service.gatt != null) {
                if (service.gatt.connect()) {
                    service.connectionState = 1;
                    connected = true;
                } else {
                    connected = false;
                }
            } else {
                service.device = service.bluetoothAdapter.getRemoteDevice(address);
                if (service.device == null) {
                    connected = false;
                } else {
                    // autoConnect is false. State 1 and connected = true are set as soon as
                    // connectGatt returns, before the link is actually up.
                    service.gatt = service.device.connectGatt(service, false, service.gattCallback);
                    service.connectionState = 1;
                    connected = true;
                }
            }
        } else {
            connected = false;
        }

        this.manager.connected = connected;

        // 连接成功则停止扫描，否则继续扫描
        if (this.manager.connected) {
            this.manager.setScanning(false);
        } else {
            this.manager.setScanning(true);
        }
    }
}
