/*
 * Takes GATT callbacks for BLEService and turns them into broadcasts through the service's static
 * helpers. Characteristic changes and successful reads become byte broadcasts, connection changes
 * update the service's connectionState, and RSSI readings are sent as four big-endian bytes.
 * Failed connection events reconnect instead of broadcasting.
 */
package com.dordavia.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

final class GattCallback extends BluetoothGattCallback {
    final BLEService service;

    GattCallback(BLEService service) {
        this.service = service;
    }

    /**
     * A notification is forwarded only when the characteristic holds a value.
     */
    public final void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        if (characteristic.getValue() != null) {
            BLEService.broadcastCharacteristic(this.service, "ACTION_GATT_SERVICES_NOTIFY", characteristic);
        }
    }

    /**
     * Only successful reads are broadcast; a failed read is dropped without any broadcast.
     */
    public final void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BLEService.broadcastCharacteristic(this.service, "ACTION_GATT_SERVICES_READ", characteristic);
        }
    }

    public final void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
    }

    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // Any failed status closes the failed client and triggers a fresh connectGatt with
        // autoConnect false and the same callback, kept as the service's client, and returns. No
        // connected or disconnected broadcast is sent for that event.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (this.service.device != null) {
                gatt.close();
                this.service.gatt = this.service.device.connectGatt(this.service, false, this.service.gattCallback);
            }
            return;
        }
        new StringBuilder("connectState -> status:").append(String.valueOf(status))
                .append(" newState:").append(String.valueOf(newState));

        // Service discovery is requested before the connected broadcast goes out; any state other
        // than connected or disconnected changes nothing.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            this.service.connectionState = BluetoothProfile.STATE_CONNECTED;
            BLEService.discoverServices(this.service);
            BLEService.broadcastAction(this.service, "ACTION_GATT_CONNECTED");
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            this.service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            BLEService.broadcastAction(this.service, "ACTION_GATT_DISCONNECTED");
        }
    }

    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
            int status) {
        new StringBuilder("onDescriptorWriteonDescriptorWrite = ").append(status)
                .append(", descriptor =")
                .append(descriptor.getUuid().toString());
    }

    /**
     * The RSSI is packed with intToBytes so that GattEventReceiver can get it back with
     * bytesToInt, for example -60 as FF FF FF C4.
     */
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            new StringBuilder("addr:").append(gatt.getDevice().getAddress()).append(" rssi = ")
                    .append(rssi);
            BLEService.broadcastBytes(this.service, "ACTION_GATT_SERVICES_RSSI", ByteUtils.intToBytes(rssi));
        }
    }

    /**
     * Only a successful discovery is announced; the receiver then reads the services from the
     * service's client.
     */
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BLEService.broadcastAction(this.service, "ACTION_GATT_SERVICES_DISCOVERED");
        }
    }
}
