/*
 * Drives BLEManager from the GATT broadcasts of BLEService and from the system's device-found and
 * adapter-state broadcasts. It keeps manager.connected in step with the link. From scan results it
 * picks unbonded devices whose name contains "iFace-Lock" and connects to them. It also caches
 * discovered services and characteristics by UUID and passes notification payloads and RSSI values
 * on. Actions are matched by string, so the names must equal the ones the sending side uses.
 */
package com.dordavia.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

final class GattEventReceiver extends BroadcastReceiver {
    final BLEManager manager;

    GattEventReceiver(BLEManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The flag is set before the manager's callbacks run, so they see the new state.
        if ("ACTION_GATT_CONNECTED".equals(action)) {
            this.manager.connected = true;
            this.manager.onConnectionChanged(true);
            this.manager.setNotificationEnabled(true);
        } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
            // After a drop, the service client is disconnected and setScanning is given true.
            this.manager.connected = false;
            this.manager.onConnectionChanged(false);
            this.manager.setNotificationEnabled(false);

            this.manager.bleService.disconnect();

            this.manager.setScanning(true);
        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // While connected, a found device only leads to setScanning(false) and is otherwise
            // ignored.
            if (this.manager.connected) {
                this.manager.setScanning(false);
            } else {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String uuid = intent.getStringExtra("android.bluetooth.device.extra.UUID");
                String deviceName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);

                // A missing RSSI extra defaults to -90.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -90);
                // Falls back to the device's own name when the broadcast carried none.
                if (AppUtils.isEmpty(deviceName)) {
                    deviceName = device.getName();
                }
                new StringBuilder("\u53d1\u73b0\u4e86\u4e00\u4e2a\u8bbe\u5907 ->  addr:")
                        .append(device.getAddress()).append(" \u540d\u79f0:").append(deviceName)
                        .append(" RSSI:").append(rssi);
                // Bonded devices are skipped, and the name test is a case-sensitive substring
                // match. Every matching event stores the newest address and calls connect again.
                if ((device.getBondState() != BluetoothDevice.BOND_BONDED) && deviceName != null
                        && (deviceName.contains("iFace-Lock"))) {
                    this.manager.deviceAddress = device.getAddress();
                    String cachedName = device.getName();

                    this.manager.connect();
                }
            }
        } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            if (this.manager.bleService != null) {
                try {
                    //显示所有支持的服务和特征
                    BLEService service = this.manager.bleService;
                    List<BluetoothGattService> gattServices;
                    // With no client the list stays null, so the size call throws into the catch
                    // below and the maps are left unchanged.
                    if (service.gatt == null) {
                        gattServices = null;
                    } else {
                        gattServices = service.gatt.getServices();
                    }
                    new StringBuilder("\u53d1\u73b0\u4e86").append(gattServices.size()).append("\u4e2a\u670d\u52a1");
                    // Both maps are keyed by UUID string, so a UUID seen twice keeps the last
                    // service or characteristic.
                    for (BluetoothGattService gattService : gattServices) {
                        this.manager.serviceMap.put(gattService.getUuid().toString(), gattService);
                        new StringBuilder("Server UUID\uff1a").append(gattService.getUuid().toString());
                        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                        new StringBuilder("\u53d1\u73b0\u4e86").append(gattCharacteristics.size())
                                .append("\u4e2a\u7279\u5f81");
                        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattCharacteristics) {
                            this.manager.characteristicMap.put(bluetoothGattCharacteristic.getUuid().toString(), bluetoothGattCharacteristic);
                            new StringBuilder("Server UUID\uff1a")
                                    .append(bluetoothGattCharacteristic.getService().getUuid().toString())
                                    .append(" Charact UUID\uff1a").append(bluetoothGattCharacteristic.getUuid().toString());
                        }
                    }
                } catch (Exception e) {
                    new StringBuilder("ACTION_GATT_SERVICES_DISCOVERED err:").append(e.getMessage());
                }
                // Runs after discovery whether or not filling the maps succeeded.
                this.manager.setNotificationEnabled(true);
            }
        } else {
            if (("ACTION_GATT_SERVICES_READ".equals(action))
                    || ("ACTION_GATT_SERVICES_NOTIFY".equals(action))) {
                // Read and notify payloads both arrive under EXTRA_BYTE, but only notifications go
                // to onDataReceived, with an empty string as the second argument.
                byte[] bytes = intent.getExtras().getByteArray("EXTRA_BYTE");
                if ("ACTION_GATT_SERVICES_NOTIFY".equals(action)) {
                    new StringBuilder("ble notify characteristic -> ").append(BLEManager.toHexString(bytes));
                } else {
                    new StringBuilder("ble read characteristic -> ").append(BLEManager.toHexString(bytes));
                }

                if ("ACTION_GATT_SERVICES_NOTIFY".equals(action)) {
                    new StringBuilder("\u6536\u5230\u901a\u77e5\u6570\u636e\uff1a").append(ByteUtils.bytesToHex(bytes));
                    this.manager.onDataReceived(bytes,"");
                }
            } else {
                if ("ACTION_GATT_SERVICES_WRITE".equals(action)) {
                    byte[] bytes = intent.getExtras().getByteArray("EXTRA_BYTE");
                    new StringBuilder("ble write characteristic -> ").append(BLEManager.toHexString(bytes));
                } else if ("ACTION_GATT_SERVICES_RSSI".equals(action)) {
                    byte[] bytes = intent.getExtras().getByteArray("EXTRA_BYTE");
                    // Turns the four big-endian bytes from GattCallback back into the signed RSSI.
                    this.manager.onStateChanged(ByteUtils.bytesToInt(bytes));
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A missing state counts as STATE_OFF. Only STATE_ON passes true to
                    // setScanning; every other state, including the turning-on and turning-off
                    // states, passes false.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            this.manager.setScanning(false);
                            break;
                        case BluetoothAdapter.STATE_ON:
                            this.manager.setScanning(true);
                            break;
                        default:
                            this.manager.setScanning(false);
                    }
                }
            }
        }
    }
}
