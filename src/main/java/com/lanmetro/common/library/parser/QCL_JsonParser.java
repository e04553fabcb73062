package com.lanmetro.common.library.parser;

import com.lanmetro.debugtools.DebugLog;

import org.json.JSONObject;

/** Reads top-level values of a JSON object string. */
public class QCL_JsonParser {

	private JSONObject json = null;

	public QCL_JsonParser(String jsonString) {
		try {
			json = new JSONObject(jsonString);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	public boolean hasTagValue(String tag) {
		return json != null && json.has(tag) && !json.isNull(tag);
	}

	/** The value as a string; "" when absent. */
	public String getTagValue(String tag) {
		if (!hasTagValue(tag))
			return "";
		return json.optString(tag, "");
	}

	/** The value as an int; -1 when absent or not a number. */
	public int getTagIntegerValue(String tag) {
		if (!hasTagValue(tag))
			return -1;
		return json.optInt(tag, -1);
	}
}
