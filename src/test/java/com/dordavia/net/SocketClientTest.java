/*
 * Tests for SocketClient against real TCP listeners on the loopback address, each on a free port.
 * Each client runs on its own thread once setServer has been called. It reports its connection
 * through onStatus, passes received bytes to onData and sends whatever enqueue has queued. The
 * tests check a single round trip, and that frames queued on two clients reach only their own
 * listener. Events pass through a blocking queue with a 5 s limit, so a lost event fails the test
 * instead of hanging it.
 */
package com.dordavia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gate's TCP client: connects, sends what is queued and hands each reply to its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketClientTest {

	@Test
	public void sendsQueuedFramesAndDeliversReplies() throws Exception {
		LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
		// Port 0 picks any free port. A backlog of 1 is enough for the single client.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SocketClient client = new SocketClient(new MessageListener() {
				public void onData(byte[] data) { events.add(data); }
				public void onError(String host) { }
				public void onStatus(String host) { events.add("connected " + host); }
			});
			client.setServer("127.0.0.1", server.getLocalPort());
			new Thread(client).start();
			try (Socket gate = server.accept()) {
				// The poll returns null after 5 s, so a client that never connects fails this
				// check.
				assertEquals("connected 127.0.0.1", events.poll(5, TimeUnit.SECONDS));
				client.enqueue(new byte[] {0x55, 0x01, 0x02});
				byte[] got = new byte[3];
				// Blocks until exactly the three queued bytes have arrived.
				new DataInputStream(gate.getInputStream()).readFully(got);
				assertArrayEquals(new byte[] {0x55, 0x01, 0x02}, got);
				OutputStream out = gate.getOutputStream();
				out.write(new byte[] {0x66, 0x03});
				out.flush();
				// The two bytes the listener sent are expected back in one onData call.
				assertArrayEquals(new byte[] {0x66, 0x03}, (byte[]) events.poll(5, TimeUnit.SECONDS));
			} finally {
				// Stopping in finally ends the client thread even when an assert fails.
				client.stop();
			}
		}
	}

	// Two gates, one client each: a frame queued for the second gate does not go to the first.
	@Test
	public void eachClientSendsOnlyToItsOwnGate() throws Exception {
		LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
		MessageListener listener = new MessageListener() {
			public void onData(byte[] data) { }
			public void onError(String host) { }
			public void onStatus(String host) { events.add(host); }
		};
		try (ServerSocket first = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				ServerSocket second = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SocketClient running = new SocketClient(listener);
			running.setServer("127.0.0.1", first.getLocalPort());
			new Thread(running).start();
			SocketClient starting = new SocketClient(listener);
			starting.setServer("127.0.0.1", second.getLocalPort());
			try (Socket gate = first.accept()) {
				// Waits for the first client to connect. The value itself is not checked.
				events.poll(5, TimeUnit.SECONDS);
				Thread.sleep(300); // its send loop waits
				// The second client's frame is queued before its thread starts, while the first
				// client's send loop is already waiting.
				starting.enqueue(new byte[] {0x02});
				running.enqueue(new byte[] {0x01});
				new Thread(starting).start();
				// The first listener gets only its own client's byte, 0x01. The second listener
				// gets 0x02 only after that client connects.
				assertEquals(0x01, gate.getInputStream().read());
				try (Socket other = second.accept()) {
					assertEquals(0x02, other.getInputStream().read());
				}
			} finally {
				running.stop();
				starting.stop();
			}
		}
	}
}
