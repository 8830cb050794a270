/*
 * Drives a firmware upload to the master device over UDP. sendChunk needs macBytes from loadMac,
 * firmwareData and packetCount from loadFirmware, and udpClient from startUdpSender, so these run
 * before startUpdate sends chunk 0. FirmwareMessageHandler then sends each further chunk when the
 * device acknowledges the previous one. Progress and outcome go out as broadcasts with a percent
 * extra, and the failed state closes the socket.
 */
package com.dordavia.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dordavia.net.PacketListener;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

public final class FirmwareUpdateHelper {

	String macAddress;

	public Handler messageHandler;

	private int timeoutSeconds;

	int packetIndex;

	private int chunkSize;

	private byte[] chunk;

	private byte[] firmwareData;

	byte[] packet;

	int packetCount;

	Context context;

	private String logTag;

	UdpSocketClient udpClient;

	private byte[] macBytes;

	private byte[] macIdBytes;

	int maxRetries;

	private String defaultMac;

	int retryCount;

	private final int STATE_START;

	private final int STATE_UPDATING;

	private final int STATE_SEND_COMPLETED;

	private final int STATE_SUCCEED;

	private final int STATE_FAILED;

	boolean sendCompleted;

	/**
	 * Builds and sends one packet: command byte 0xD0, MAC bytes, 2-byte big-endian packetCount,
	 * 2-byte big-endian 1-based packetIndex, the chunk, macIdBytes, then a checksum. The slice
	 * comes from index but the header number comes from the packetIndex field, so both callers
	 * pass packetIndex.
	 */
	final void sendChunk(int index) {
		if (udpClient == null || index < 0 || index >= packetCount)
			return;

		int j = chunkSize;

		// Only the last chunk can be short: 1300 bytes give 3 packets, and index 2 takes 1300 -
		// 1024 = 276 bytes.
		if (index == packetCount - 1)
			j = firmwareData.length - chunkSize * index;

		chunk = ByteUtils.subBytes(firmwareData, chunkSize * index, j);

		// A short chunk is padded with 0xFF up to chunkSize, so the 276-byte example gets 236
		// padding bytes and every packet has the same length.
		if (chunk.length < chunkSize) {
			byte[] padding = new byte[chunkSize - chunk.length];
			for (int k = 0; k < chunkSize - chunk.length; k++)
				padding[k] = -1;
			chunk = ByteUtils.concatBytes(chunk, padding);
		}

		byte[] countBytes = { (byte) (0xFF & packetCount >> 8),
				(byte) (0xFF & packetCount) };

		byte[] indexBytes = { (byte) (0xFF & (packetIndex + 1) >> 8),
				(byte) (0xFF & packetIndex + 1) };

		packet = ByteUtils.concatBytes(
				new byte[] { -48 },
				macBytes, countBytes, indexBytes, chunk,
						macIdBytes);

		packet = ByteUtils.appendChecksum(packet);

		new StringBuilder()
				.append("index = ")
				.append(packetIndex + 1)
				.append("    当前发送包数据的长度 :")
				.append(packet.length);

		udpClient.send(packet);
	}

	public FirmwareUpdateHelper(Context context) {

		STATE_START = 250;
		STATE_UPDATING = 251;
		STATE_SEND_COMPLETED = 252;
		STATE_SUCCEED = 253;
		STATE_FAILED = 254;
		sendCompleted = false;

		logTag = "iFaceFrimWareUpdateHelper";
		chunkSize = 512;
		maxRetries = 6;
		retryCount = 0;
		timeoutSeconds = 2;
		defaultMac = "0000";
		this.context = context;
		packetIndex = 0;
		macIdBytes = ByteUtils.hexToBytes(defaultMac);
		sendCompleted = false;
	}

	/**
	 * Codes 250 to 254 map to actions, and any other code still broadcasts with an empty action.
	 * 252 also sets sendCompleted and 254 calls stopUpdate. Percent is (packetIndex + 1) /
	 * packetCount * 100, so index 1 of 3 gives about 66.7; a packetCount of 0 yields a non-finite
	 * float rather than an exception.
	 */
	final void broadcastState(int state) {
		String str = "";
		switch (state) {
		case 250:
			str = "Action_iFaceFrimWare_UpdateStart";
			break;
		case 251:
			str = "Action_iFaceFrimWare_Updating";
			break;
		case 252:
			str = "Action_iFaceFrimWare_UpdateSendDataCompleted";
			sendCompleted = true;
			break;
		case 253:
			str = "Action_iFaceFrimWare_UpdateSucceed";
			break;
		case 254:
			str = "Action_iFaceFrimWare_UpdateFailed";
			stopUpdate();
			break;
		}

		Intent intent = new Intent();
		intent.setAction(str);
		intent.putExtra(
				"percent",
				(double) ((float) (packetIndex + 1) / packetCount * 100.0F));
		context.sendBroadcast(intent);
	}

	public final boolean loadMac() {
		boolean result = true;

		try {
			macAddress = DevicePrefs.getMasterMacUpper(context);
			macBytes = ByteUtils.hexToBytes(macAddress);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public final boolean loadFirmware(String filename) {
		boolean result = false;

		try {
			firmwareData = AppUtils.readFileBytes(context, filename);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ((firmwareData != null) && (firmwareData.length != 0)) {
			result = true;
			packetCount = (int) Math.ceil(1.0D * firmwareData.length
					/ chunkSize);
		}

		return result;
	}

	/**
	 * Accepts a frame of at least 10 bytes that starts and ends with FEEF and whose inner part
	 * passes the checksum. On success, firmwareData becomes that inner part without its first 4
	 * and last 2 bytes, so a 1000-byte file leaves 990 bytes.
	 */
	public final boolean parseFirmware() {
		boolean verified = false;
		if (firmwareData == null || firmwareData.length < 10) {
			return verified;
		}
		byte[] prefix = ByteUtils.subBytes(firmwareData, 0, 2);
		byte[] suffix = ByteUtils.subBytes(firmwareData,
				firmwareData.length - 2, 2);
		String prefixHex = ByteUtils.bytesToHex(prefix);
		String suffixHex = ByteUtils.bytesToHex(suffix);
		if (!prefixHex.equals("FEEF") || !suffixHex.equals("FEEF")) {
			return verified;
		}
		try {
			byte[] meta = ByteUtils.subBytes(firmwareData, 2, 4);
			int type = ByteUtils.bytesToInt(ByteUtils.subBytes(meta, 0, 1));
			int board = ByteUtils.bytesToInt(ByteUtils.subBytes(meta, 0, 1));
			int adjustedType = ByteUtils.bytesToInt(ByteUtils.subBytes(meta, 2, 2));
			float version = adjustedType / 100.0F;
			AppUtils.logFormat("固件类型：iFace SP{0}  固件版本号：{1}", type,
					board, version);
		} catch (Exception e) {
			// ignore
		}
		byte[] firmwareBody = ByteUtils.subBytes(firmwareData, 2, firmwareData.length - 2
				- 2);
		verified = ByteUtils.verifyChecksum(firmwareBody);
		if (verified) {
			firmwareData = ByteUtils.subBytes(firmwareBody, 4, firmwareBody.length - 4
					- 2);
		}
		return verified;
	}

	/**
	 * Returns false and keeps the current client when no master LAN IP is stored. Otherwise the
	 * old client is closed and replaced by one on port 8002 that reports to a new
	 * FirmwareUdpReceiver and runs on its own thread.
	 */
	public final boolean startUdpSender() {
		boolean result = false;

		String ip = DevicePrefs.getMasterLanIp(context);

		if (!AppUtils.isEmpty(ip)) {
			if (udpClient != null)
				udpClient.close();

			udpClient = null;

			if (udpClient == null)
				udpClient = new UdpSocketClient();

			udpClient.init(context, ip, 8002, timeoutSeconds);
			UdpSocketClient client = udpClient;
			
			PacketListener listener = new FirmwareUdpReceiver(this);
			
			client.listener = listener;
			client.receiving = true;
			client.running = true;
			client.state = 0;
			(new Thread(udpClient)).start();

			result = true;
		}

		return result;
	}

	public final void startUpdate() {
		broadcastState(STATE_START);
		sendChunk(0);
	}

	public final void stopUpdate() {
		if (udpClient != null)
			udpClient.close();

		udpClient = null;

		messageHandler = null;
	}
}
