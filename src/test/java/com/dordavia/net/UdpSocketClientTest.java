package com.dordavia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.ByteUtils;

/** The master's UDP client: frames go out to the host it was given, replies come back to its PacketListener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UdpSocketClientTest {

	private final LinkedBlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();

	private UdpSocketClient start(int port, int timeout) {
		UdpSocketClient client = new UdpSocketClient();
		client.init(RuntimeEnvironment.getApplication(), "127.0.0.1", port, timeout);
		client.setCallback((data, from, fromPort) -> replies.add(new Object[] {data, from, fromPort}));
		new Thread(client).start();
		return client;
	}

	private byte[] reply() throws InterruptedException {
		Object[] r = replies.poll(5, TimeUnit.SECONDS);
		return (byte[]) r[0];
	}

	@Test
	public void switchesPlugOnThroughTheMasterAndReadsItOn() throws Exception {
		MasterGatewayStub master = new MasterGatewayStub("A1B2C3D4E5F6", 0);
		UdpSocketClient client = start(master.getPort(), -1);
		try {
			client.send(ByteUtils.appendChecksum(ByteUtils.hexToBytes("A1A1B2C3D4E5F601020304000000000000" + "0000")));
			Object[] on = replies.poll(5, TimeUnit.SECONDS);
			assertEquals((byte) 0xE1, ((byte[]) on[0])[0]);
			assertEquals(InetAddress.getLoopbackAddress(), on[1]);
			assertEquals(master.getPort(), on[2]);
			client.send(ByteUtils.appendChecksum(ByteUtils.hexToBytes("A4A1B2C3D4E5F601020304000000000000" + "0000")));
			byte[] state = reply();
			assertTrue(ByteUtils.verifyChecksum(state));
			assertEquals("E4A1B2C3D4E5F601020304", ByteUtils.bytesToHex(state).substring(0, 22));
			assertEquals(1, state[11]);
		} finally {
			client.close();
			master.close();
		}
	}

	// The frame goes out as it was at the call, though the caller fills its checksum again at once (as the remotes do for a log line).
	@Test
	public void sendsTheFrameAsItWasAtTheCall() throws Exception {
		try (DatagramSocket master = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			master.setSoTimeout(5000);
			UdpSocketClient client = start(master.getLocalPort(), -1);
			byte[] frame = ByteUtils.fillChecksum(ByteUtils.hexToBytes("DFACCF230000010000000000A50201000B005A1155"));
			byte[] once = frame.clone();
			client.send(frame);
			ByteUtils.fillChecksum(frame);
			DatagramPacket in = new DatagramPacket(new byte[64], 64);
			master.receive(in);
			client.close();
			assertArrayEquals(once, Arrays.copyOf(in.getData(), in.getLength()));
		}
	}

	// The home page's Wi-Fi read closes the old client and sends through a new one; the old loop, woken by the close, must leave the new frame.
	@Test
	public void aFrameQueuedAsAnotherClientClosesStillGoesOut() throws Exception {
		try (DatagramSocket master = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			master.setSoTimeout(5000);
			UdpSocketClient old = start(master.getLocalPort(), -1);
			Thread.sleep(300); // its send loop waits
			UdpSocketClient client = new UdpSocketClient();
			client.init(RuntimeEnvironment.getApplication(), "127.0.0.1", master.getLocalPort(), -1);
			client.send(new byte[] {0x01});
			old.close();
			Thread.sleep(300);
			new Thread(client).start();
			DatagramPacket in = new DatagramPacket(new byte[64], 64);
			master.receive(in);
			client.close();
			assertEquals(0x01, in.getData()[0]);
		}
	}

	// Two clients to two hosts: each frame goes only to its own client's host, though the other's send loop runs first.
	@Test
	public void eachClientSendsOnlyToItsOwnHost() throws Exception {
		try (DatagramSocket first = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				DatagramSocket second = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			first.setSoTimeout(5000);
			second.setSoTimeout(5000);
			UdpSocketClient running = start(first.getLocalPort(), -1);
			Thread.sleep(300); // its send loop waits
			UdpSocketClient starting = new UdpSocketClient();
			starting.init(RuntimeEnvironment.getApplication(), "127.0.0.1", second.getLocalPort(), -1);
			starting.send(new byte[] {0x02});
			running.send(new byte[] {0x01});
			new Thread(starting).start();
			DatagramPacket in = new DatagramPacket(new byte[64], 64);
			first.receive(in);
			assertEquals(0x01, in.getData()[0]);
			second.receive(in);
			assertEquals(0x02, in.getData()[0]);
			running.close();
			starting.close();
		}
	}

	@Test
	public void noReplyWithinTheTimeoutComesBackAsFF() throws Exception {
		int silent;
		try (DatagramSocket unused = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			silent = unused.getLocalPort();
		}
		UdpSocketClient client = start(silent, 1);
		try {
			byte[] sent = ByteUtils.appendChecksum(ByteUtils.hexToBytes("A4A1B2C3D4E5F601020304000000000000" + "0000"));
			client.send(sent.clone());
			byte[] timeout = reply();
			assertEquals((byte) 0xFF, timeout[0]);
			assertArrayEquals(Arrays.copyOfRange(sent, 1, 17), Arrays.copyOfRange(timeout, 1, 17));
			assertTrue(ByteUtils.verifyChecksum(timeout));
		} finally {
			client.close();
		}
	}
}
