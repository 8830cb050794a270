package com.dordavia.net;

final class SendLoop implements Runnable {

	final SocketClient client;
	Object lock;
	
	SendLoop(SocketClient c) {
		lock = new Object();
		client = c;
	}

	/**
	 * Drains its client's queue while sendEnabled is true. Once it is false, the packets still
	 * queued are removed and dropped.
	 */
	public final void run() {
		// 进入发送队列输出循环
		while (client.sendEnabled) {
			synchronized (lock) {
				// 队列为空则进入阻塞状态等待唤醒
				if (client.outQueue.size() <= 0) {
					try {
						lock.wait();
					} catch (InterruptedException signal) {
						continue;
					}
				}
				while (client.outQueue.size() > 0) {
					// 取出要发送的数据
					byte[] data = poll();
					if (data == null) {
						break;
					}
					// 如果数据发送状态可用则执行发送，否则唤醒等待的线程
					if (client.sendEnabled) {
						client.write(data);
						continue;
					}
					lock.notify();
				}
			}
		}
			
	}

	private byte[] poll() {
		synchronized (client.outQueue) {
			return client.outQueue.size() > 0 ? (byte[]) client.outQueue.remove(0) : null;
		}
	}

}
