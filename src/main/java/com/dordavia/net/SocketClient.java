/*
 * A TCP client that connects to the host and port given by setServer. A failed attempt is retried
 * after 4 s. Once connected, it starts a SendLoop thread to drain outQueue, while this thread
 * reads through SocketConnection.readLoop. When reading ends, it disconnects and reconnects for as
 * long as running stays true. stop clears running and wakes any retry wait.
 */
package com.dordavia.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * 客户端监听指定主机的数据
 */
public final class SocketClient implements Runnable {
	/**
	 * 连接
	 */
	public SocketConnection connection;
	public boolean running = false;
	/**
	 * 发送标示
	 */
	boolean sendEnabled = false;
	/**
	 * 连接
	 */
	public boolean connected;
	/**
	 * 输出数据队列
	 */
	final Vector outQueue = new Vector();
	/**
	 * 输出队列器
	 */
	private SendLoop writer;
	
	private Object lock = new Object();
	
	private String host = null;
	
	private int port = -1;
	
	/**
	 * The wait between reconnect attempts, in milliseconds.
	 */
	private long retryDelayMs = 4000L;
	/**
	 * 构造客户端，同时创建连接
	 * @param listener 数据实时事件
	 */
	public SocketClient(MessageListener listener) {
		connection = new SocketConnection(listener);
		writer = new SendLoop(this);
	}
	/**
	 * 发送数据
	 * @param data 要发送的数据
	 * @return 发送状态
	 */
	final boolean write(byte[] data) {
		// Each write is followed by a 1 ms sleep. When no output stream exists, nothing is written
		// but true is still returned. Any exception disconnects and returns false.
		boolean sent;
		try {
			SocketConnection conn = connection;
			if (conn.output != null) {
				conn.output.write(data);
				conn.output.flush();
			}
			Thread.sleep(1L);
			sent = true;
		} catch (Exception ex) {
			// 发送失败则断开连接
			disconnect();
			sent = false;
		}
		return sent;
	}
	/**
	 * 关闭连接
	 */
	private void disconnect() {
		// sendEnabled is cleared under the writer's lock and the writer is notified, so SendLoop
		// leaves its wait and exits. Closing the connection then calls listener.onError.
		synchronized (writer.lock) {
			// 禁用发送并唤醒发送线程
			writer.client.sendEnabled = false;
			writer.lock.notify();
		}
		// 断开连接并释放资源
		connection.close();
	}
	/**
	 * 停止客户端任务
	 */
	public final void stop() {
		// The notify wakes run() if it is in its retry wait, so the loop sees running is false and
		// ends.
		synchronized (lock) {
			running = false;
			connected = false;
			// 唤醒等待重连的线程
			lock.notify();
			disconnect();
		}
	}
	/**
	 * 提供主机与端口
	 * @param host
	 * @param port
	 */
	public final void setServer(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	/**
	 * 加入输出队列
	 * @param packet 输出数据
	 */
	public final void enqueue(byte[] packet) {
		// 唤醒发送线程
		synchronized (writer.lock) {
			outQueue.add(packet);
			writer.lock.notify();
		}
	}
	/**
	 * 标记停止运行
	 */
	public final void markStopped() {
		// This only sets the flags; unlike stop, it neither wakes a waiting loop nor closes the
		// socket.
		running = false;
		connected = false;
	}
	/**
	 * 连接主机并发送数据
	 */
	public final void run() {
		// Without setServer, run returns at once and never connects.
		if(host == null || port == -1) {
			return;
		}
		running = true;
		// 监听连接状态并发送数据
		while (running) {
			synchronized (lock) {
				try {
					// 尝试连接指定主机
					SocketConnection conn = connection;
					conn.host = host;
					conn.socket = new Socket();
					InetSocketAddress remote = new InetSocketAddress(conn.host, port);
					// Blocks for up to conn.timeoutMs (30000 ms) while the lock is held.
					conn.socket.connect(remote, conn.timeoutMs);
					if (conn.isConnected()) {
						// 使用输入输出流
						conn.output = new DataOutputStream(conn.socket.getOutputStream());
						conn.input = new DataInputStream(conn.socket.getInputStream());
						if (conn.isConnected()) {
							conn.listener.onStatus(host);
						}
					}
				} catch (Exception ex) {
					// 连接失败
					try {
						// 断开连接
						disconnect();
						// 等待一段时间后尝试重连（间隔4秒）
						this.lock.wait(retryDelayMs);
					} catch (InterruptedException signal) {
					}
					// After the wait, the loop rechecks running, so a stop during the wait ends
					// the client.
					continue;
				}
			}
			connected = true;
			sendEnabled = true;
			// 发送队列中所有数据
			new Thread(writer).start();
			try {
				// 接收数据
				this.connection.readLoop();
			} catch (Exception ex) {
			} finally {
				// Runs when the peer closes or a read fails; the while loop then reconnects if the
				// client is still running.
				disconnect();
			}
		}
	}
}
