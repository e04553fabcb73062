package com.lanmetro.common.library.search.udpsearch;

import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Finds NAS on the network: sends the search request over UDP and hears the answers, each handed
 * to the QCL_PacketReceivedEvent and kept (getFoundList). The request goes to the host and port
 * the settings name (system properties qcl.udpsearch.host and qcl.udpsearch.port); without a host
 * it goes to the broadcast address of each network the device is on, to DEFAULT_SEARCH_PORT.
 */
public class QCL_UDPControllPoint {

	public static final String SEARCH_HOST_PROPERTY = "qcl.udpsearch.host";
	public static final String SEARCH_PORT_PROPERTY = "qcl.udpsearch.port";
	public static final int DEFAULT_SEARCH_PORT = 8097;
	/** The request a NAS answers; its answer starts with SEARCH_ANSWER on a line of its own. */
	public static final String SEARCH_REQUEST = "NAS-SEARCH";
	public static final String SEARCH_ANSWER = "NAS-SEARCH-ANSWER";

	private static final int RECEIVE_TIMEOUT = 500;

	private DatagramSocket socket = null;
	private Thread receiveThread = null;
	private volatile boolean running = false;
	private int startGeneration = 0;
	private QCL_PacketReceivedEvent packetReceivedEvent = null;
	private final ArrayList<QCL_PacketReceivedEventParam> foundList = new ArrayList<QCL_PacketReceivedEventParam>();

	public QCL_UDPControllPoint() {
	}

	/** Opens the search, sends the request and hears answers until stop(). */
	public synchronized void start() throws IOException {
		if (running)
			return;
		socket = new DatagramSocket();
		socket.setBroadcast(true);
		socket.setSoTimeout(RECEIVE_TIMEOUT);
		running = true;
		receiveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				receive();
			}
		}, "QCL_UDPControllPoint");
		receiveThread.start();
		sendRequest();
	}

	/** Sends the request again and forgets the answers heard so far. */
	public void reSearch() {
		synchronized (foundList) {
			foundList.clear();
		}
		sendRequest();
	}

	public synchronized void stop() {
		running = false;
		if (socket != null)
			socket.close();
		socket = null;
		receiveThread = null;
	}

	/** Starts the search off the calling thread; each answer goes to event. */
	public void asyncStart(QCL_PacketReceivedEvent event) {
		packetReceivedEvent = event;
		final int generation;
		synchronized (this) {
			generation = ++startGeneration;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (QCL_UDPControllPoint.this) {
						if (generation == startGeneration)
							start();
					}
				} catch (IOException e) {
					DebugLog.log(e);
				}
			}
		}, "QCL_UDPControllPoint-start").start();
	}

	public void asyncStop() {
		packetReceivedEvent = null;
		synchronized (this) {
			startGeneration++;
			stop();
		}
	}

	/** The NAS that answered so far, one entry per address. */
	public ArrayList<QCL_PacketReceivedEventParam> getFoundList() {
		synchronized (foundList) {
			return new ArrayList<QCL_PacketReceivedEventParam>(foundList);
		}
	}

	private static int searchPort() {
		try {
			return Integer.parseInt(System.getProperty(SEARCH_PORT_PROPERTY, String.valueOf(DEFAULT_SEARCH_PORT)).trim());
		} catch (NumberFormatException e) {
			return DEFAULT_SEARCH_PORT;
		}
	}

	private static ArrayList<InetAddress> searchAddresses() {
		ArrayList<InetAddress> addresses = new ArrayList<InetAddress>();
		String host = System.getProperty(SEARCH_HOST_PROPERTY);
		try {
			if (host != null && !host.trim().isEmpty()) {
				addresses.add(InetAddress.getByName(host.trim()));
				return addresses;
			}
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!intf.isUp() || intf.isLoopback())
					continue;
				for (InterfaceAddress address : intf.getInterfaceAddresses()) {
					if (address.getBroadcast() != null && !addresses.contains(address.getBroadcast()))
						addresses.add(address.getBroadcast());
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return addresses;
	}

	private void sendRequest() {
		DatagramSocket current = socket;
		if (current == null)
			return;
		byte[] request = SEARCH_REQUEST.getBytes(StandardCharsets.US_ASCII);
		int port = searchPort();
		for (InetAddress address : searchAddresses()) {
			try {
				current.send(new DatagramPacket(request, request.length, address, port));
			} catch (IOException e) {
				DebugLog.log(e);
			}
		}
	}

	private void receive() {
		byte[] buffer = new byte[2048];
		while (running) {
			DatagramSocket current = socket;
			if (current == null)
				break;
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				current.receive(packet);
			} catch (SocketTimeoutException e) {
				continue;
			} catch (IOException e) {
				break;
			}
			String answer = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
			if (!answer.startsWith(SEARCH_ANSWER))
				continue;
			QCL_PacketReceivedEventParam param = new QCL_PacketReceivedEventParam(packet.getAddress().getHostAddress(), answer);
			synchronized (foundList) {
				for (int i = foundList.size() - 1; i >= 0; i--) {
					if (foundList.get(i).getAddress().equals(param.getAddress()))
						foundList.remove(i);
				}
				foundList.add(param);
			}
			QCL_PacketReceivedEvent event = packetReceivedEvent;
			if (event != null && running)
				event.fire(param);
		}
	}
}
