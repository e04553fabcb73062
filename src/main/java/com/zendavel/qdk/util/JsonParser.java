package com.zendavel.qdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the values of one JSON object answer by key. Values missing or not an object read as "".
 */
public class JsonParser {
    private JSONObject jsonObject;

    public JsonParser(String jsonString) {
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
        if (!hasTagValue(tag))
            return "";
        return jsonObject.opt(tag).toString();
    }

    public int getTagIntegerValue(String tag) {
        return jsonObject.optInt(tag, 0);
    }

    public JSONArray getJsonArray(String tag) {
        return jsonObject.optJSONArray(tag);
    }
}
