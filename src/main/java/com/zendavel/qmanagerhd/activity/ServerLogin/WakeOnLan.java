package com.zendavel.qmanagerhd.activity.ServerLogin;

import com.lanmetro.debugtools.DebugLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Wakes a NAS with the wake-on-LAN magic packet: 6 bytes 0xFF, then the MAC address 16 times,
 * sent by UDP broadcast. The target address and port are settings (system properties
 * "qmanager.wol.host", default 255.255.255.255, and "qmanager.wol.port", default 9).
 */
public class WakeOnLan {

	public static final String PROPERTY_HOST = "qmanager.wol.host";
	public static final String PROPERTY_PORT = "qmanager.wol.port";
	private static final String DEFAULT_HOST = "255.255.255.255";
	private static final int DEFAULT_PORT = 9;

	/**
	 * Sends one magic packet per MAC address. Addresses that are not 6 bytes long are skipped.
	 */
	public void wakeUp(ArrayList<byte[]> macList) {
		if (macList == null) {
			return;
		}
		DatagramSocket socket = null;
		try {
			InetAddress address = InetAddress.getByName(System.getProperty(PROPERTY_HOST, DEFAULT_HOST));
			int port = Integer.parseInt(System.getProperty(PROPERTY_PORT, String.valueOf(DEFAULT_PORT)));
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			for (byte[] mac : macList) {
				if (mac == null || mac.length != 6) {
					continue;
				}
				byte[] packet = magicPacket(mac);
				socket.send(new DatagramPacket(packet, packet.length, address, port));
			}
		} catch (Exception e) {
			DebugLog.log(e);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	private static byte[] magicPacket(byte[] mac) {
		byte[] bytes = new byte[6 + 16 * mac.length];
		for (int i = 0; i < 6; i++) {
			bytes[i] = (byte) 0xff;
		}
		for (int i = 6; i < bytes.length; i += mac.length) {
			System.arraycopy(mac, 0, bytes, i, mac.length);
		}
		return bytes;
	}
}
