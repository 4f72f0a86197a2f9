/*
 * Converts between JSON text and plain Java collections using org.json. Each parse method first
 * strips a leading byte order mark, then turns objects into HashMaps and arrays into ArrayLists.
 * parseJsonArray and fillMap call each other to descend into nesting, re-parsing each nested value
 * from its JSON text; scalars arrive as strings. mapToJson and listToJson do the reverse, also
 * recursing into each other, and turn strings that look like objects back into JSON objects. Parse
 * errors of the given text are logged and yield null.
 */
package com.lanvevo.android.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.AsyncLog;
import app.util.collect.StringUtils;

public class JsonUtils {

	/**
	 * A key and value pair fed to toJsonString, which drops pairs whose key is null.
	 */
	static public class KeyValue {
		final String key;
		final String value;

		public KeyValue(String k, String v) {
			this.key = k;
			this.value = v;
		}
	}

	/**
	 * 从json字符串中解析出json数组列表
	 *
	 * @param json_str
	 *            json 字符串
	 */
	public static List<Object> parseJsonArray(String json_str)
			throws JSONException {

		if (json_str == null) {
			return null;
		}

		// A leading byte order mark is stripped so the text starts with the bracket the parser
		// expects.
		if(json_str.startsWith("\ufeff")) {
			json_str = json_str.substring(1);
		}

		try {
			JSONArray jsonArray = new JSONArray(json_str);

			List<Object> list = new ArrayList<Object>();
			String str;
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is read as text first. Nested objects and arrays are then parsed
				// again from that text into a map or list, empty texts are skipped, and other
				// values are kept as strings. So [{"a":1},"",2] becomes a list holding a map with
				// a -> "1" and the string "2".
				str = jsonArray.getString(i);
				if (StringUtils.isEmpty(str)) {
					continue;
				}

				if (jsonArray.get(i) instanceof JSONObject) {
					Map<Object, Object> subMap = parseJsonObject(str);
					if (subMap != null) {
						list.add(subMap);
					}
				} else if (jsonArray.get(i) instanceof JSONArray) {
					List<Object> subList = parseJsonArray(str);
					if (subList != null) {
						list.add(subList);
					}
				} else {
					list.add(str);
				}
			}

			return list;
		} catch (JSONException e) {
			AsyncLog.exception(e);
		}

		return null;
	}

	/**
	 * 从json字符串中解析出json对象列表
	 *
	 * @param json_str
	 *            json 字符串
	 */
	public static Map<Object, Object> parseJsonObject(String json_str)
			throws JSONException {

		if (json_str == null) {
			return null;
		}

		if(json_str.startsWith("\ufeff")) {
			json_str = json_str.substring(1);
		}

		try {
			HashMap<Object, Object> result = new HashMap<Object, Object>();
			// fillMap catches its own errors, so a bad nested value leaves a partly filled map
			// instead of null.
			fillMap(new JSONObject(json_str), result);
			return result;
		} catch (JSONException e) {
			AsyncLog.exception(e);
		}

		return null;

	}

	/**
	 * 从json字符串中解析出json字符串列表
	 *
	 * @param json_str
	 *            json 字符串
	 */
	public static List<String> parseJsonStringList(String json_str)
			throws JSONException {

		if (json_str == null) {
			return null;
		}

		if(json_str.startsWith("\ufeff")) {
			json_str = json_str.substring(1);
		}

		try {
			JSONArray jsonArray = new JSONArray(json_str);

			List<String> list = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Every element is kept in its string form, including nested JSON text and empty
				// strings, with no recursion or skipping.
				list.add(jsonArray.getString(i));
			}

			return list;
		} catch (JSONException e) {
			AsyncLog.exception(e);
		}

		return null;
	}

	/**
	 * A flat counterpart of parseJsonObject: values keep their string form, so a nested object
	 * stays as its JSON text.
	 */
	public static Map<String, String> parseJsonStringMap(String json_str)
			throws JSONException {
		if (json_str == null) {
			return null;
		}

		if(json_str.startsWith("\ufeff")) {
			json_str = json_str.substring(1);
		}

		try {
			JSONObject json = new JSONObject(json_str);

			Map<String, String> map = new HashMap<String, String>();

			String key;
			Iterator<?> it = json.keys();
			while (it.hasNext()) {
				key = it.next().toString();

				map.put(key, json.getString(key));
			}

			return map;
		} catch (JSONException e) {
			AsyncLog.exception(e);
		}

		return null;
	}

	/**
	 * 填充map字典
	 *
	 * @param map
	 *            目标字典
	 */
	private static void fillMap(JSONObject json, Map<Object, Object> map) {
		String key;
		String str = "";
		Iterator<?> it = json.keys();
		List<Object> subList;
		Map<Object, Object> subMap;

		// The try wraps the whole loop, so an error on one key stops the filling and keeps the
		// keys already added.
		try {
			while (it.hasNext()) {
				key = it.next().toString();
				// Values are read as text, and empty ones skipped, before the type check. Nested
				// arrays and objects are parsed again from that text through the public parse
				// methods, which is where this method and parseJsonArray and parseJsonObject
				// recurse into each other.
				str = json.getString(key);
				if (StringUtils.isEmpty(str)) {
					continue;
				}
				if (json.get(key) instanceof JSONArray) {
					subList = parseJsonArray(str);
					if (subList != null) {
						map.put(key, subList);
					}
				} else if (json.get(key) instanceof JSONObject) { // 如果是对象
					subMap = parseJsonObject(str);
					if (subMap != null) {
						map.put(key, subMap);
					}
				} else {
					map.put(key, str);
				}
			}
		} catch (JSONException e) {
			AsyncLog.exception(e);
		}
	}

	/**
	 * Serializes each element in turn. Maps and lists recurse and are re-parsed into JSON values,
	 * null items are dropped, and any other item goes in through toString. For example, a list of
	 * "x" and a map k -> v gives ["x",{"k":"v"}].
	 */
	public static String listToJson(List<?> list) throws JSONException {
		if (list == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		String json;
		for (Object item : list) {
			if (item instanceof Map) {
				json = JsonUtils.mapToJson((Map<Object, Object>) item);
				if (!StringUtils.isEmpty(json)) {
					array.put(new JSONObject(json));
				}
			} else if (item instanceof List) {
				json = JsonUtils.listToJson((List) item);
				if (!StringUtils.isEmpty(json)) {
					array.put(new JSONArray(json));
				}
			} else {
				if (item != null) {
					json = item.toString();
					// Only text containing both braces is tried as an object; if it does not
					// parse, the raw string is stored instead.
					if (json.contains("{") && json.contains("}")) {
						try {
							array.put(new JSONObject(json));
						} catch (JSONException e) {
							array.put(json);
						}
					} else {
						array.put(json);
					}
				}
			}
		}

		return array.toString();
	}

	/**
	 * 将字典转换为json字符串
	 */
	public static String mapToJson(Map<Object, Object> map)
			throws JSONException {
		if (map == null) {
			return null;
		}
		Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator();
		Map.Entry<Object, Object> entry;
		JSONObject jsonObject = new JSONObject();
		String json;
		String key;
		Object value;
		try {
			while (it.hasNext()) {
				entry = it.next();

				// Keys are cast to String, so a non-String key throws ClassCastException. The
				// outer catch turns that into an empty result, which listToJson and mapToJson then
				// skip.
				key = (String) entry.getKey();
				value = entry.getValue();

				if (value instanceof Map) {
					json = JsonUtils.mapToJson((Map<Object, Object>) value);
					if (!StringUtils.isEmpty(json)) {
						jsonObject.put(key, new JSONObject(json));
					}
				} else if (value instanceof List) {
					json = JsonUtils.listToJson((List) value);
					if (!StringUtils.isEmpty(json)) {
						jsonObject.put(key, new JSONArray(json));
					}
				} else {
					// A null value is stored as an empty string, not as JSON null.
					if (value == null) {
						json = "";
					} else {
						json = value.toString();
					}
					try {
						if (json.contains("{") && json.contains("}")) {
							jsonObject.put(key, new JSONObject(json));
						} else {
							jsonObject.put(key, json);
						}
					} catch (JSONException e) {
						jsonObject.put(key, json);
					}
				}
			}
		} catch (Exception e) {
			AsyncLog.error(e.getMessage());
			return "";
		}

		return jsonObject.toString();
	}

	/**
	 * 将字典转换为json字符串
	 */
	public static String simpleMapToJson(Map<String, String> map)
			throws JSONException {
		// Copies entries straight into a JSONObject, with no recursion or brace detection.
		if (map == null) {
			return null;
		}
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		Map.Entry<String, String> entry;
		JSONObject jsonObject = new JSONObject();

		while (it.hasNext()) {
			entry = it.next();
			jsonObject.put(entry.getKey(), entry.getValue());
		}

		return jsonObject.toString();
	}

	/**
	 * 将keyvalue字典转换为json字符串
	 */
	public static String toJsonString(JsonUtils.KeyValue... param) {
		// Pairs with a null key are skipped, and a later pair with the same key replaces an
		// earlier one. Returns null when param is null or serialization fails.
		if (param == null) {
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();
		for (JsonUtils.KeyValue item : param) {
			if (item.key != null) {
				map.put(item.key, item.value);
			}
		}

		String jsonString = null;
		try {
			jsonString = JsonUtils.simpleMapToJson(map);
		} catch (Exception e) {
			AsyncLog.exception(e);
		}

		return jsonString;
	}

}
