package com.lanmetro.common.library.search.udpsearch;

import java.util.LinkedHashMap;

/**
 * One NAS's answer to the UDP search: the address it answered from and what it says of itself
 * (name, model, firmware, MAC address, HTTP and HTTPS ports). The answer is text, one
 * "key=value" per line.
 */
public class QCL_PacketReceivedEventParam {

	public static final String KEY_NAME = "name";
	public static final String KEY_MODEL_NAME = "model";
	public static final String KEY_DISPLAY_MODEL_NAME = "displayModel";
	public static final String KEY_FIRMWARE = "firmware";
	public static final String KEY_MAC = "mac";
	public static final String KEY_PORT = "port";
	public static final String KEY_SSL_PORT = "sslPort";

	private final String address;
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public QCL_PacketReceivedEventParam(String address, String answer) {
		this.address = address;
		if (answer == null)
			return;
		for (String line : answer.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0)
				values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
	}

	/** The address the answer came from. */
	public String getAddress() {
		return address;
	}

	public String getValue(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}

	public String getServerName() {
		return getValue(KEY_NAME);
	}

	public String getModelName() {
		return getValue(KEY_MODEL_NAME);
	}

	public String getDisplayModelName() {
		return getValue(KEY_DISPLAY_MODEL_NAME);
	}

	public String getFirmwareVersion() {
		return getValue(KEY_FIRMWARE);
	}

	public String getMacAddress() {
		return getValue(KEY_MAC);
	}

	/** The NAS's HTTP port, -1 when it gave none. */
	public int getPort() {
		return intValue(KEY_PORT);
	}

	/** The NAS's HTTPS port, -1 when it gave none. */
	public int getSslPort() {
		return intValue(KEY_SSL_PORT);
	}

	private int intValue(String key) {
		try {
			return Integer.parseInt(getValue(key));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
