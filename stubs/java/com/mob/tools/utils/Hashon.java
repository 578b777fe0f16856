/*
 * Stand-in for the tool library's (com.mob) JSON helper: HashMap to JSON text and back, with
 * nested maps and lists; whole numbers come back as Integer when they fit, else Long.
 */
package com.mob.tools.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Hashon {

	public String fromHashMap(HashMap<String, Object> map) {
		try {
			return ((JSONObject) toJson(map)).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public HashMap<String, Object> fromJson(String json) {
		try {
			Object value = new JSONTokener(json).nextValue();
			return value instanceof JSONObject ? toMap((JSONObject) value) : new HashMap<String, Object>();
		} catch (JSONException e) {
			return new HashMap<String, Object>();
		}
	}

	private Object toJson(Object value) throws JSONException {
		if (value instanceof Map) {
			JSONObject obj = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				obj.put(String.valueOf(e.getKey()), toJson(e.getValue()));
			}
			return obj;
		} else if (value instanceof Collection) {
			JSONArray arr = new JSONArray();
			for (Object o : (Collection<?>) value) {
				arr.put(toJson(o));
			}
			return arr;
		} else if (value != null && value.getClass().isArray()) {
			JSONArray arr = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				arr.put(toJson(Array.get(value, i)));
			}
			return arr;
		} else if (value == null) {
			return JSONObject.NULL;
		} else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
			return value;
		}
		return String.valueOf(value);
	}

	private HashMap<String, Object> toMap(JSONObject obj) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, fromJsonValue(obj.get(key)));
		}
		return map;
	}

	private Object fromJsonValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			JSONArray arr = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(fromJsonValue(arr.get(i)));
			}
			return list;
		} else if (value == JSONObject.NULL) {
			return null;
		} else if (value instanceof Long && (Long) value >= Integer.MIN_VALUE && (Long) value <= Integer.MAX_VALUE) {
			return ((Long) value).intValue();
		}
		return value;
	}
}
