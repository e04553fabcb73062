package com.lanmetro.common.library.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the values of one JSON object by key. A missing key, or text that is not a JSON object,
 * reads as "" (0 for numbers).
 */
public class QCL_JsonParser {
    private JSONObject jsonObject;

    public QCL_JsonParser(String jsonString) {
        try {
            jsonObject = new JSONObject(jsonString == null ? "" : jsonString.trim());
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
    }

    public boolean hasTagValue(String tag) {
        return jsonObject.has(tag) && !jsonObject.isNull(tag);
    }

    public String getTagValue(String tag) {
        return hasTagValue(tag) ? jsonObject.opt(tag).toString() : "";
    }

    public int getTagIntegerValue(String tag) {
        return jsonObject.optInt(tag, 0);
    }
}
