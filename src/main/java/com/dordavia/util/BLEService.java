/*
 * Bound service that holds one Bluetooth LE GATT connection and republishes received data as
 * broadcasts. onBind hands out a BleBinder, and onUnbind closes the connection. The static helpers
 * take the service explicitly and put the byte payload in the EXTRA_BYTE extra. Null or empty data
 * sends nothing.
 */
package com.dordavia.util;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.IBinder;

import java.util.Locale;

@SuppressLint("NewApi")
public class BLEService extends Service {
    BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    String deviceAddress;
    public BluetoothGatt gatt;
    BluetoothDevice device;
    private String tag = "BLEService";
    int connectionState = 0;
    final BluetoothGattCallback gattCallback = new GattCallback(this);
    private final IBinder binder = new BleBinder(this);

    /**
     * Writes each byte as two upper-case hex digits; masking with 0xFF keeps negative bytes
     * positive, so {0x0A, (byte) 0xFF} gives 0AFF.
     */
    static String bytesToHex(byte[] byteArray) {
        StringBuilder builder = new StringBuilder("");
        for (byte byt : byteArray) {
            String hex = Integer.toHexString(byt & 0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            builder.append(hex);
        }
        return builder.toString().toUpperCase(Locale.CHINA).trim();
    }

    // 发送只带action的广播
    static void broadcastAction(BLEService service, String action) {
        service.sendBroadcast(new Intent(action));
    }

    // 把特征值的数据通过广播发出
    static void broadcastCharacteristic(BLEService service, String action,
                                        BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            new StringBuilder("接收到蓝牙底层的数据：").append(bytesToHex(value));
            intent.putExtra("EXTRA_BYTE", value);
            service.sendBroadcast(intent);
        }
    }

    static void broadcastBytes(BLEService service, String action, byte[] data) {
        Intent intent = new Intent(action);
        if (data != null && data.length > 0) {
            intent.putExtra("EXTRA_BYTE", data);
            service.sendBroadcast(intent);
        }
    }

    static void discoverServices(BLEService service) {
        // Does nothing until an adapter is set and a connection exists.
        if (service.bluetoothAdapter != null && service.gatt != null) {
            service.gatt.discoverServices();
        }
    }

    /**
     * 断开之前的连接
     */
    public final void disconnect() {
        if (gatt != null) {
            try {
                // close follows disconnect to release the GATT client; the reference and state are
                // reset even if either call throws, so a later connection starts fresh.
                gatt.disconnect();
                gatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            gatt = null;
            connectionState = 0;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The connection drops as soon as the last client unbinds.
        disconnect();
        return super.onUnbind(intent);
    }
}
