/*
 * Runs one UDP send-and-receive client. run opens a socket that allows broadcast, starts a thread
 * on writer, and then blocks receiving replies, handing each one to the listener through
 * MessageHandler. init or one of its aliases must set the host, port and timeout before run,
 * because the timeout is applied only when the socket opens. send copies data into queue under
 * writer's lock. close clears the flags, wakes writer and closes the socket, which ends the
 * receive loop.
 */
package com.dordavia.net;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Vector;

/**
 * UDP客户端：向主机发送数据，回复交给PacketListener
 */
public final class UdpSocketClient implements Runnable {
	/**
	 * 输出数据队列, this client's own, so its send loop sends only to its host.
	 */
	final Vector queue = new Vector();
	/**
	 * 套接字已打开
	 */
	public boolean isRunning = false;
	/**
	 * 发送线程运行标示
	 */
	public boolean running = false;
	/**
	 * 接收标示
	 */
	public boolean receiving = false;
	/**
	 * 0 空闲，1 已发送等待回复
	 */
	public int state = 0;
	/**
	 * 回复监听
	 */
	public PacketListener listener;
	/**
	 * 主机与端口
	 */
	public String ip;
	public int port;
	String logTag = "SocketClient2";
	/**
	 * This object is shared between sending and receiving: it holds the last data sent and the
	 * source of the latest reply.
	 */
	MessageHandler handler = new MessageHandler(this);
	DatagramSocket socket;
	/**
	 * 等待回复的秒数，不大于0时一直等待
	 */
	private int timeout = -1;
	/**
	 * 输出队列器
	 */
	private ReceiveLoop writer = new ReceiveLoop(this);

	/**
	 * 提供主机、端口与等待回复的秒数
	 */
	public final void init(Context context, String host, int port, int timeout) {
		// These values are only stored; nothing opens until run, so a changed timeout applies from
		// the next run.
		this.ip = host;
		this.port = port;
		this.timeout = timeout;
	}

	public final void init(Context context, String host, int port) {
		// -1 means wait forever, because run sets a socket timeout only when the value is above 0.
		init(context, host, port, -1);
	}

	public final void configure(Context context, String host, int port, int timeout) {
		init(context, host, port, timeout);
	}

	public final void connect(Context context, String host, int port, int timeout) {
		init(context, host, port, timeout);
	}

	public final void setup(Context context, String host, int port, int timeout) {
		init(context, host, port, timeout);
	}

	public final void connectHost(Context context, String host, int port) {
		init(context, host, port, -1);
	}

	public final void setPacketListener(PacketListener listener) {
		this.listener = listener;
	}

	public final void setListener(PacketListener listener) {
		setPacketListener(listener);
	}

	public final void setCallback(PacketListener listener) {
		setPacketListener(listener);
	}

	public final void setDataListener(PacketListener listener) {
		setPacketListener(listener);
	}

	public final void setOnDataListener(PacketListener listener) {
		setPacketListener(listener);
	}

	public final void setOnReceiveListener(PacketListener listener) {
		setPacketListener(listener);
	}

	public final void setReceiveListener(PacketListener listener) {
		setPacketListener(listener);
	}

	public final void setReplyListener(PacketListener listener) {
		setPacketListener(listener);
	}

	public final void setResponseHandler(PacketListener listener) {
		setPacketListener(listener);
	}

	/**
	 * 加入输出队列并唤醒发送线程
	 */
	public final void send(byte[] data) {
		synchronized (writer.lock) {
			// The data is cloned, so the caller may reuse its array as soon as send returns.
			queue.add(data.clone());
			// notify must be called while the lock is held, or it throws
			// IllegalMonitorStateException.
			writer.lock.notify();
		}
	}

	public final void sendBytes(byte[] data) {
		send(data);
	}

	public final void sendData(byte[] data) {
		send(data);
	}

	/**
	 * 停止收发并关闭套接字
	 */
	public final void close() {
		isRunning = false;
		receiving = false;
		// Closing the socket makes a blocked receive throw, which breaks out of the run loop.
		writer.wakeUp();
		if (socket != null)
			socket.close();
	}

	public final void stop() {
		close();
	}

	public final void release() {
		close();
	}

	/**
	 * Called by ReceiveLoop.wakeUp under the loop's lock: marks the send loop stopped.
	 */
	static void wakeClient(UdpSocketClient client) {
		client.running = false;
	}

	/**
	 * 打开套接字，启动发送线程，然后接收回复直到关闭。A run on a client already running closes
	 * its old socket first.
	 */
	public final void run() {
		DatagramSocket s;
		try {
			if (socket != null)
				socket.close();
			s = new DatagramSocket();
			// Broadcast is enabled so the host may be given as a broadcast address.
			s.setBroadcast(true);
			// The timeout is in seconds, so 5 becomes 5000 ms. A value of zero or less leaves
			// receive blocking with no timeout.
			if (timeout > 0)
				s.setSoTimeout(timeout * 1000);
		} catch (Exception ex) {
			return;
		}
		// The socket and the flags are set only after setup succeeds; a failed setup returns and
		// changes none of them.
		socket = s;
		isRunning = true;
		receiving = true;
		running = true;
		// Each call to run starts a new writer thread.
		new Thread(writer).start();
		// A reply longer than 1024 bytes is cut off at the buffer size.
		byte[] buffer = new byte[1024];
		// The identity check ends this loop once a later run has replaced the socket.
		while (receiving && socket == s) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				s.receive(packet);
			} catch (SocketTimeoutException ex) {
				// 超时未收到回复：把最后发送的数据以0xFF回复
				if (state == 1) {
					// state is cleared first, so each packet sent produces at most one timeout
					// reply, and timeouts while idle are ignored.
					state = 0;
					handler.deliverWithFlag(handler.lastSent, (byte) -1);
				}
				continue;
			} catch (Exception ex) {
				break;
			}
			// A real reply clears the waiting state, so no timeout reply follows it.
			state = 0;
			// Only the received length is copied, because the next receive reuses the buffer.
			byte[] data = new byte[packet.getLength()];
			System.arraycopy(buffer, 0, data, 0, data.length);
			// The reply's source is stored on the handler, and deliverData passes it to the
			// listener.
			handler.address = packet.getAddress();
			handler.port = packet.getPort();
			// 处理回复数据
			new PacketDeliverTask(handler, data).run();
		}
	}
}
