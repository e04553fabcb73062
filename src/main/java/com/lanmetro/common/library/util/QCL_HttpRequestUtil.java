/*
 * Fetches a URL's body as text with one GET and fixed timeouts; any failure is logged and gives ""
 * instead of a partial body.
 */
package com.lanmetro.common.library.util;

import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class QCL_HttpRequestUtil {

	/**
	 * Thirty seconds in milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 30000;

	/** GETs the URL and gives the answer's body; "" when the request fails. */
	public static String getURLResponse(String destUrl) {
		HttpURLConnection connection = null;
		StringBuilder response = new StringBuilder();
		try {
			connection = (HttpURLConnection) new URL(destUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			// readLine strips line endings, so '\n' is appended after every line, the last
			// included; CR-LF endings come back as plain '\n'.
			while ((line = reader.readLine()) != null)
				response.append(line).append('\n');
			reader.close();
		} catch (Exception e) {
			DebugLog.log(e);
			return "";
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return response.toString();
	}
}
