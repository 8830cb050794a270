// Stand-in for the door lock reached over Bluetooth LE: it advertises as iFace-Lock, takes a phone's link, serves its fff6 characteristic and answers each A3 open frame written to it with E3; the radio is Robolectric's Bluetooth shadows, on the main looper.
package com.dordavia.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.dordavia.util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public final class BleLock implements Runnable {

	private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
	private final BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"),
			BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	/** Opens answered so far. */
	public int opens;

	public BleLock() {
		shadowOf(device).setName("iFace-Lock-01");
		ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(ch);
		// A phone links: the lock offers its service, and the link is up a moment later.
		shadowOf(device).setGattConnectionInterceptor(link -> {
			gatt = link;
			shadowOf(link).addDiscoverableService(service);
			shadowOf(link).setRssi(-70);
			handler.post(() -> shadowOf(link).notifyConnection(device.getAddress()));
		});
		handler.post(this);
	}

	/** Every 100 ms: advertises while no phone is linked, else answers an A3 frame written to it with E3: its ids, battery 80, type 1, version 1.00. */
	public void run() {
		byte[] f = ch.getValue();
		if (gatt == null || !shadowOf(gatt).isConnected()) {
			for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
				scan.onLeScan(device, -50, new byte[0]);
		} else if (f != null && (f[0] & 0xFF) == 0xA3 && Arrays.equals(f, shadowOf(gatt).getLatestWrittenBytes())) {
			byte[] r = Arrays.copyOf(f, 17);
			r[0] = (byte) 0xE3;
			r[11] = 80;
			r[12] = 1;
			r[14] = 100;
			ch.setValue(ByteUtils.appendChecksum(r));
			shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
			opens++;
		}
		handler.postDelayed(this, 100);
	}
}
