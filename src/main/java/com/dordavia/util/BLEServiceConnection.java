/*
 * Receives BLEService binding events for a BLEManager. On connect it takes the service out of the
 * BleBinder, stores it on the manager, and makes sure the service has a BluetoothManager and
 * adapter. On disconnect it clears the manager's reference.
 */
package com.dordavia.util;

import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

final class BLEServiceConnection
        implements ServiceConnection
{
    final BLEManager manager;

    BLEServiceConnection(BLEManager manager)
    {
        this.manager = manager;
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The binder is assumed to be a BleBinder, and any other type throws ClassCastException.
        this.manager.bleService = ((BleBinder)service).service;

        BLEService s = this.manager.bleService;

        if (s.bluetoothManager == null )
        {
            s.bluetoothManager = ((BluetoothManager)s.getSystemService(Context.BLUETOOTH_SERVICE));
            // With no system manager the method returns early and the service keeps its earlier
            // adapter.
            if (s.bluetoothManager == null) {
                return;
            }
        }
        s.bluetoothAdapter = s.bluetoothManager.getAdapter();
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        this.manager.bleService = null;
    }
}
