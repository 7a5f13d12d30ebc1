/*
 * Parses a JSON object string and copies its top-level entries into a new HashMap.
 */
package com.melvolio.duorouandroid.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用JSON解析：把一个JSON对象的第一层键值放进Map。
 * 值保持org.json给出的类型，所以对象或数组的值用toString()得到的仍是JSON文本。
 */
public class CommonJSONParser {

	public static Map<String, Object> parse(String json) throws JSONException {
		// Text that is not a JSON object throws JSONException. A JSON null is stored as
		// JSONObject.NULL rather than Java null, and key order is lost in the HashMap.
		JSONObject jsonObject = new JSONObject(json);
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jsonObject.get(key));
		}
		return map;
	}
}
