/*
 * Reads code and message from a JSON reply into a map.
 */
package com.example.com.example.lawpersonal.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 解析服务器的回答：code 和 message
 */
public class SubmitJson {
	public HashMap<String, String> Json(String result) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(result);
			// code is required. A missing code or bad JSON is logged, and the map is returned with
			// whatever was already put, possibly nothing.
			map.put("code", json.getString("code"));
			// optString gives an empty string when message is absent.
			map.put("message", json.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
