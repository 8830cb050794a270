/*
 * Drains the UDP client's queue while the client is running and hands each byte array to the
 * client's MessageHandler. It holds its lock for the whole loop and releases it only while waiting
 * on an empty queue.
 */
package com.dordavia.net;

import com.dordavia.util.DevicePrefs;

import java.io.IOException;

final class ReceiveLoop implements Runnable {

	final UdpSocketClient client;
	Object lock;
	
	ReceiveLoop(UdpSocketClient c) {
		lock = new Object();
		client = c;
	}

	/**
	 * This blocks until run() waits, because run holds the lock at all other times; the notify
	 * then makes the loop recheck the queue.
	 */
	public final void wakeUp() {
		synchronized (lock) {
			UdpSocketClient.wakeClient(client);
			lock.notify();
		}
	}

	public final void run() {
		byte[] data;
		String tag = client.logTag;
		synchronized (lock) {
			while (client.running) {
				// 队列为空则进入阻塞状态等待唤醒
				if (client.queue.size() <= 0) {
					try {
						lock.wait();
					} catch (InterruptedException se) {
						continue;
					}
				}
				while (client.queue.size() > 0) {
					// The item is skipped if the removal fails.
					data = new byte[0];
					try {
						data = (byte[]) client.queue.remove(0);
					}
					catch (Exception e) {
						continue;
						
					}
					if (client.running) {
						try {
							MessageHandler handler = client.handler;
							if (data != null) {
								if (handler.tagged) {
									// When a tagged handler's device check fails, the data is
									// delivered with the -16 flag instead.
									if (!DevicePrefs.checkDevice(handler.deviceId)) {
										handler.deliverWithFlag(data, (byte) -16);
										continue;
									}
									handler.deliver(data);
									continue;
								}
								handler.deliver(data);
							}
							continue;
						} catch (IOException e) {
							continue;
						}
					}
					lock.notify();
				}
			}
		}
		tag = client.logTag;
	}
}
