// Stand-in for the gate (door-access) controller: TCP commands on its port and UDP discovery (the app broadcasts to 8101); it keeps its doors, relays and password.
package com.dordavia.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GateControllerStub {

	private final ServerSocket server;
	private final DatagramSocket discovery;
	/** 16 ASCII characters; the sixth is the number of doors. */
	private final byte[] serial;
	private byte[] password = { -1, -1, -1, -1 };
	private final byte[] doors = new byte[4];
	private final byte[] relays = new byte[4];
	/** Connections that asked for door events. */
	private final List<OutputStream> monitors = new ArrayList<OutputStream>();

	/** Binds both ports on loopback (0 picks a free one) and serves on daemon threads. */
	public GateControllerStub(String serial, int tcpPort, int udpPort) throws IOException {
		this.serial = serial.getBytes("US-ASCII");
		server = new ServerSocket(tcpPort, 4, InetAddress.getLoopbackAddress());
		discovery = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
		daemon(new Runnable() {
			public void run() {
				accept();
			}
		});
		daemon(new Runnable() {
			public void run() {
				discover();
			}
		});
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
		discovery.close();
	}

	public synchronized boolean isOpen(int door) {
		return doors[door - 1] == 1;
	}

	private static void daemon(Runnable r) {
		Thread thread = new Thread(r, "gate-stub");
		thread.setDaemon(true);
		thread.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				daemon(new Runnable() {
					public void run() {
						serve(s);
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Frames: 7E serial16 key4 cmd4 code flag length4 tail data sum 7E. */
	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				for (int o = 0; o + 34 <= n && buffer[o] == 0x7E; ) {
					int length = buffer[o + 30];
					byte[] reply = handle(Arrays.copyOfRange(buffer, o, o + 34 + length), out);
					if (reply != null)
						synchronized (this) {
							out.write(reply);
						}
					o += 34 + length;
				}
			}
		} catch (IOException e) {
		}
	}

	private synchronized byte[] handle(byte[] f, OutputStream out) throws IOException {
		byte[] key = Arrays.copyOfRange(f, 17, 21);
		byte[] cmd = Arrays.copyOfRange(f, 21, 25);
		String hex = MasterGatewayStub.toHex(cmd);
		boolean keyOk = Arrays.equals(key, password);
		if (hex.startsWith("1C2A3E0")) { // open door n
			int door = cmd[3] & 0x0F;
			out.write(reply(cmd, new byte[] { 0x21, (byte) (keyOk ? 1 : 2), 0 }));
			if (keyOk && door >= 1 && door <= 4) {
				doors[door - 1] = 1;
				relays[door - 1] = 1;
				byte[] event = new byte[15];
				event[0] = 0x19;
				event[1] = 0x03;
				event[7] = (byte) door;
				event[14] = 1;
				final byte[] frame = reply(MasterGatewayStub.hex("C53D1C2B"), event);
				daemon(new Runnable() { // the door sensor reports a moment after the lock lets go
					public void run() {
						try {
							Thread.sleep(300);
							synchronized (GateControllerStub.this) {
								for (OutputStream m : monitors)
									m.write(frame);
							}
						} catch (Exception e) {
						}
					}
				});
			}
			return null;
		}
		if (hex.equals("1C2B3DC5")) { // door and relay status
			byte[] body = new byte[28];
			System.arraycopy(doors, 0, body, 15, 4);
			System.arraycopy(relays, 0, body, 24, 4);
			return reply(cmd, body);
		}
		if (hex.equals("C53D1C2B")) { // door events from now on
			monitors.add(out);
			return null;
		}
		// password change: old password as the key, the new one as data
		if (keyOk)
			password = Arrays.copyOfRange(f, 32, 36);
		return reply(cmd, new byte[] { 0x21, (byte) (keyOk ? 1 : 2), 0 });
	}

	/** 7E cmd4 serial16 password4 body sum 7E. */
	private byte[] reply(byte[] cmd, byte[] body) {
		byte[] out = new byte[27 + body.length];
		out[0] = 0x7E;
		System.arraycopy(cmd, 0, out, 1, 4);
		System.arraycopy(serial, 0, out, 5, 16);
		System.arraycopy(password, 0, out, 21, 4);
		System.arraycopy(body, 0, out, 25, body.length);
		for (int i = 1; i < out.length - 2; i++)
			out[out.length - 2] += out[i];
		out[out.length - 1] = 0x7E;
		return out;
	}

	/** Answers a broadcast with its serial, password and TCP port (bytes 59 and 60). */
	private void discover() {
		byte[] buffer = new byte[1024];
		while (!discovery.isClosed()) {
			DatagramPacket in = new DatagramPacket(buffer, buffer.length);
			try {
				discovery.receive(in);
				if (in.getLength() < 25 || !MasterGatewayStub.toHex(Arrays.copyOfRange(buffer, 21, 25)).equals("030300D1"))
					continue;
				byte[] body = new byte[36];
				body[34] = (byte) (getPort() >> 8);
				body[35] = (byte) getPort();
				byte[] data;
				synchronized (this) {
					data = reply(Arrays.copyOfRange(buffer, 21, 25), body);
				}
				discovery.send(new DatagramPacket(data, data.length, in.getSocketAddress()));
			} catch (IOException e) {
				return;
			}
		}
	}
}
