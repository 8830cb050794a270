/*
 * Processes each device reply during a firmware upload, working on state kept in
 * FirmwareUpdateHelper: udpClient, packet, packetIndex and retryCount. A reply must pass its
 * checksum and carry either the broadcast MAC or the helper's macAddress. Its first byte then
 * selects a resend, a host-reset failure, or an acknowledgement that sends the next chunk or
 * reports that sending is complete.
 */
package com.dordavia.common;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;

public final class FirmwareMessageHandler implements Handler.Callback {

	final FirmwareUpdateHelper  helper;

	public FirmwareMessageHandler(FirmwareUpdateHelper helper) {
		this.helper = helper;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if ((helper.context == null) || (msg == null) || (msg.obj == null)) {
			helper.broadcastState(254);
			return false;
		}

		if (helper.udpClient == null)
			return false;
		byte[] data = (byte[]) msg.obj;
		
		if (!ByteUtils.verifyChecksum(data)) {
			return false;
		}

		// Hex characters 2 to 14 are bytes 1 to 6 of the reply, the MAC that follows the command
		// byte.
		String backMac = ByteUtils.bytesToHex(data).substring(2, 14);
		new StringBuilder()
				.append("IP:").append(helper.udpClient.ip)
				.append(" Port:").append(helper.udpClient.port)
				.append(" 发包返回数据：").append(ByteUtils.bytesToHex(data));

		if ("0000000000000000000000".equals(ByteUtils.bytesToHex(data))) {
			resendPacket(helper);
			return false;
		} else if (backMac.equalsIgnoreCase("FFFFFFFFFFFF")) {
			return resendPacket(helper);
		} else if (!helper.macAddress.equalsIgnoreCase(backMac)) {
			return false;
		}
		
		switch (data[0]) {
		case -1:
			resendPacket(helper);
			break;
		case -16:
			AppUtils.showToast(helper.context, R.string.string_ifaceHostReset);
			helper.broadcastState(254);
			break;
		case -47:
			if (!ByteUtils.verifyChecksum(data)) {
				helper.broadcastState(254);
				return false;
			}
			// With 3 packets, an acknowledgement at packetIndex 2 gives 2 <= 2, so the last chunk
			// is done and nothing more is sent.
			if (helper.packetCount - 1 <= helper.packetIndex) {
				helper.broadcastState(252);
				return false;
			}
			helper.retryCount = 0;
			helper.packetIndex++;
			helper.broadcastState(251);
			helper.sendChunk(helper.packetIndex);
		}
		
		return false;
	}

	/** Resends the last packet; returns true only when the UDP sender could not be recreated. */
	private static boolean resendPacket(FirmwareUpdateHelper helper) {
		// Each call spends one retry, and a failed startUdpSender keeps spending retries until one
		// succeeds or the count passes maxRetries. With maxRetries 6, retryCount 5 becomes 6, a
		// failed restart makes it 7, and the update is reported failed.
		if (helper.retryCount < helper.maxRetries) {
			helper.retryCount += 1;

			while (true) {
				if (helper.startUdpSender()) {
					break;
				}

				helper.retryCount += 1;
				if (helper.retryCount > helper.maxRetries) {
					break;
				}
			}

			if (helper.retryCount > helper.maxRetries) {
				helper.broadcastState(254);
				return true;
			} else {
				byte[] lastPacket = helper.packet;
				if ((helper.udpClient != null) && (lastPacket != null)) {
					new StringBuilder()
							.append("index = ")
							.append(helper.packetIndex + 1)
							.append("    当前发送包数据的长度 :")
							.append(helper.packet.length);
					helper.udpClient.send(helper.packet);
				} else {
					helper.broadcastState(254);
				}
			}
		} else {
			helper.broadcastState(254);
		}

		return false;
	}
}
