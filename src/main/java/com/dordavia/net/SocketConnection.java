/*
 * Holds the socket and streams for one TCP connection. readLoop reports each chunk it reads to the
 * listener, and close tears everything down and always reports onError.
 */
package com.dordavia.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class SocketConnection  {
	
	public String host;
	
	Socket socket;
	
	DataOutputStream output;
	
	DataInputStream input;
	
	/**
	 * A read returns at most 1024 bytes, so a longer message reaches onData split into several
	 * chunks.
	 */
	private byte[] readBuffer = new byte[1024];
	
	private byte[] frame;
	
	/**
	 * The connect timeout, in milliseconds.
	 */
	int timeoutMs = 30000;
	
	MessageListener listener;
	
	public SocketConnection(MessageListener listener) {
		this.listener = listener;
	}
	
	public final boolean isConnected() {
		return (socket != null && !socket.isClosed()) ? socket.isConnected() : false;
	}
	
	public final void readLoop()
			throws IOException {
		if (input != null) {
			while (true) { 
				// 读取数据
				int len = input.read(readBuffer);
				// A return of -1 at end of stream, or 0, ends the loop.
				if (len <= 0) {
					break;
				}
				// 通知事件
				frame = new byte[len];
				System.arraycopy(readBuffer, 0, frame, 0, len);
				listener.onData(frame);
				frame = null;
			}
		}
	}
	
	/**
	 * onError runs in finally and the fields are nulled, even when nothing was open or closing
	 * failed.
	 */
	final void close() {
		try {
			// 关闭套接字连接并释放数据流
			if (socket != null) {
				try {
					if (!socket.isInputShutdown())
						socket.shutdownInput();
					if (!socket.isOutputShutdown())
						socket.shutdownOutput();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(output != null) this.output.close();
			if(input != null) this.input.close();
			if(socket != null && !socket.isClosed()) this.socket.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// 通知异常事件
			listener.onError(host);
			output = null;
			input = null;
			socket = null;
		}
	}
}
