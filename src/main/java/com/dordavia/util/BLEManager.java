/*
 * Finds a Bluetooth LE device, connects to it, and then writes to or enables notifications on one
 * characteristic. connect checks the adapter, registers the GATT receiver, binds BLEService and
 * starts scanning. scanTask restarts the scan every scanPeriod, and ScanResultCallback picks a
 * device and schedules ConnectGattTask, which stops or resumes scanning. The helper Runnables and
 * callbacks hold this manager and read or write its package fields (bleService, deviceAddress,
 * connected). release undoes the registration, binding, scan and posted tasks, and leaves the
 * handler and maps null.
 */
package com.dordavia.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;

import java.util.HashMap;
import java.util.Locale;

/**
 * 自动搜索管理类
 */
 public abstract class BLEManager implements BLECallback {

    public Context context;
    public Handler handler;// 更新界面
    public BluetoothAdapter bluetoothAdapter;
	public BLEService bleService;
	private String tag = "BLEAutoConnect";
	/**
	 * Raw maps keyed by UUID string; sendData and setNotificationEnabled look up their
	 * characteristic here.
	 */
	HashMap serviceMap = new HashMap();
    HashMap characteristicMap = new HashMap();// 特征的集合
	public boolean connected;// 判断是否连接
	private boolean receiverRegistered;
	/**
	 * Milliseconds between scan restarts posted through scanTask.
	 */
	private static long scanPeriod = 10000L;
	/**
	 * Written by ScanResultCallback and read by ConnectGattTask.
	 */
	String deviceAddress;// 设备MAC地址
    String deviceName;

    public BLEManager(Context callContext)
    {
    	
    	this.connected = false;
		this.receiverRegistered = false;		
		
        // With a null context both context and handler stay null, and every handler-based step is
        // skipped or fails.
        if (callContext != null) {
        	this.context = callContext;

            this.handler = new Handler();
        }
    }

	/**
	 * 重试间隔
	 */
	Runnable retryTask = new RetryConnectTask(this);

	/**
	 * 开始扫描
	 */
	Runnable scanTask = new StartScanTask(this);

	private ServiceConnection serviceConnection = new BLEServiceConnection(this);

	/**
     * 接收搜索结果回调
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new ScanResultCallback(this);

	/**
     * 藍牙連接狀態監聽
     * 用于监听设备连接状态、收到数据、获取服务、特征等
     * 接收Service发来的广播处理证件信息
     */
	private final BroadcastReceiver gattReceiver = new GattEventReceiver(this);

	/**
	 * 字节数组转为大写十六进制字符串
	 */
	static String toHexString(byte[] data) {
		// Each byte is masked with 0xff to stop sign extension and padded to two digits, so {0x0A,
		// (byte) 0xFF} gives "0AFF" and an empty array gives "".
		StringBuilder builder = new StringBuilder("");
		for (byte b : data) {
			String hex = Integer.toHexString(b & 0xff);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			builder.append(hex);
		}
		return builder.toString().toUpperCase(Locale.CHINA).trim();
	}

	/**
	 * 延时300毫秒后连接设备
	 */
	void scheduleConnect() {
		// ConnectGattTask runs on the handler's thread 300 ms later.
		this.handler.postDelayed(new ConnectGattTask(this), 300L);
	}

	/**
	 * 搜索蓝牙
	 */
	public final void connect()
	{
		// If there is no adapter or it is off, retryTask calls connect again after one second, and
		// this repeats until the adapter is enabled.
		if (!initAdapter()) {
			this.handler.postDelayed(this.retryTask,1000L);
		} else if(bindBleService()) {
            this.setScanning(true);
        }
	}	

	/**
     * 停止一切连接
	 */
	public final void release() {
		if (this.context == null) {
			return;
		}
		
		if (this.gattReceiver != null)
		{
			// unregisterReceiver throws for a receiver that is not registered, so the call is
			// wrapped.
			try {
				this.context.unregisterReceiver(this.gattReceiver);
                } catch (Exception e) {
                }
            }

		if (this.bleService != null) {
			this.bleService.disconnect();
			BLEService service = this.bleService;
			if (service.bluetoothAdapter != null && service.gatt != null) {
				service.gatt.disconnect();
			}
			
			if (this.bleService.gatt != null) {
				this.bleService.gatt.disconnect();// 断开连接
				this.bleService.gatt = null;
			}
		}
		
		// 停止搜索设备
		if (this.bluetoothAdapter != null) {
			// The scan is stopped before the adapter reference is dropped, because it cannot be
			// reached afterwards.
			this.bluetoothAdapter.stopLeScan(this.scanCallback);
			this.bluetoothAdapter.cancelDiscovery();
			this.bluetoothAdapter = null;
		}
		
		// 取消Service绑定
		if (this.serviceConnection != null) {
			try {
				this.context.unbindService(this.serviceConnection);
            } catch (Exception e) {
            }
        }
		
		if (this.handler != null) {
			// Removing the posted tasks stops later retries or scan restarts from running after
			// release.
			this.handler.removeCallbacks(this.retryTask);// 注销重试间隔等候
			this.handler.removeCallbacks(this.scanTask);// 注销开始扫描
			this.handler = null;
		}
		
		this.bleService = null;
		this.connected = false;
		
		this.serviceMap = null;
		this.characteristicMap = null;
	}

	/**
	 * 停止扫描
	 */
	private void stopScan() {
		if (this.bluetoothAdapter == null || handler == null) {
			return;
        }

		// 停止扫描设备
		this.bluetoothAdapter.stopLeScan(this.scanCallback);
		
		// 取消所有的任务
		this.handler.removeCallbacks(this.retryTask);// 注销重试间隔等候
		this.handler.removeCallbacks(this.scanTask);// 取消所有的任务
	}
	
	/**
	 * 绑定BLEService
	 * 
	 * @return 扫描状态
	 */
	private boolean bindBleService()
	{
        boolean success = true;

        // A repeat call unregisters and unbinds first, so the receiver is never registered twice.
        if (this.receiverRegistered) {
            try {
                this.context.unregisterReceiver(this.gattReceiver);
            	this.context.unbindService(this.serviceConnection);
            } catch (Exception e) {
            }
		}

        new StringBuilder().append("检测蓝牙是否打开 状态：").append(String.valueOf(this.bluetoothAdapter.isEnabled()));
		
        if (this.bluetoothAdapter == null) {
        	success = false;
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_GATT_CONNECTED");
			filter.addAction("ACTION_GATT_DISCONNECTED");
			filter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
			filter.addAction("ACTION_GATT_SERVICES_READ");
			filter.addAction("ACTION_GATT_SERVICES_WRITE");
			filter.addAction("ACTION_GATT_SERVICES_NOTIFY");
			filter.addAction("ACTION_GATT_SERVICES_RSSI");
			filter.addAction("android.bluetooth.device.action.FOUND");
			filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
			// bleService is filled in later, in BLEServiceConnection.onServiceConnected, so it can
			// still be null when this returns.
			this.context.registerReceiver(this.gattReceiver, filter);
			Intent intent = new Intent(this.context, BLEService.class);
			this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
			this.receiverRegistered = true;
        }
       
		// False only when there is no adapter.
		return success;
	}

	/**
     * 开始搜索蓝牙设备
     */
	public final void setScanning(boolean isScan)
    {
		if (isScan) {
			if (handler != null) {
				if (!connected) {
					// The old scan is stopped, and then the caller's thread sleeps 300 ms before
					// the new scan starts.
					this.stopScan();
			        try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (bluetoothAdapter != null) {
		                bluetoothAdapter.startLeScan(scanCallback);
					}
				}

				// Posted even when connected; StartScanTask calls back here, so the ten-second
				// cycle continues until stopScan removes it.
				handler.postDelayed(this.scanTask, BLEManager.scanPeriod);
			}
		}
		else
		{
			this.stopScan();
		}
	}

    /**
     * 发送数据
     */
    public final void sendData(byte[] data) {
        // The data is dropped without notice if there is no connection, no service or no matching
        // characteristic; the write result is ignored.
        if (!this.connected || this.bleService == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)characteristicMap.get("0000fff6-0000-1000-8000-00805f9b34fb");

        if (characteristic == null) {
            return;
        }

        new StringBuilder().append("SendData:").append(ByteUtils.bytesToHex(data));
        BLEService service = this.bleService;
        if (service.bluetoothAdapter != null && service.gatt != null && characteristic != null) {
            characteristic.setValue(data);
            service.gatt.writeCharacteristic(characteristic);
        }
	}

	/**
     * 设置开启、关闭蓝牙通知消息
	 */
	public final void setNotificationEnabled(boolean enable) {
        if (!this.connected || this.bleService == null) {
            return;
        }

		BluetoothGattCharacteristic characteristic =(BluetoothGattCharacteristic)characteristicMap.get("0000fff6-0000-1000-8000-00805f9b34fb");

		if (characteristic == null) {
			return;
        }

		BLEService service = this.bleService;
		if (service.bluetoothAdapter != null && service.gatt != null) {
			boolean ret = service.gatt.setCharacteristicNotification(characteristic, enable);
			new StringBuilder().append("设置通知 -> ").append(ret ? "成功" : "失败")
					.append(" uuid:").append(characteristic.getUuid().toString());
		}
		// Each descriptor of the characteristic is written with the enable-notification value.
		for(BluetoothGattDescriptor des:characteristic.getDescriptors())
		{
			des.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			BLEService descriptorService = this.bleService;
			if (descriptorService.bluetoothAdapter != null && descriptorService.gatt != null) {
				descriptorService.gatt.writeDescriptor(des);
			}
        }
	}

	/**
     * 尝试开启蓝牙
	 */
	public final boolean initAdapter() {
        // Returns true only when an adapter exists and is enabled; this method never turns
        // Bluetooth on.
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
		this.bluetoothAdapter = bluetoothManager.getAdapter();
		if (this.bluetoothAdapter == null) {
			AppUtils.showMessage(context, "没有发现可用的蓝牙模块!");
			return false;
        }

		return this.bluetoothAdapter.isEnabled();
	}
}
