/*
 * Parses JSON text into string maps or lists. Each value becomes its toString text, so nested
 * objects and arrays keep their JSON text and numbers become digits. JSON null becomes Java null.
 * Malformed input or a null argument gives null.
 */
package cn.zenrevik.base.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 文本转成字符串表，嵌套的对象、数组以其 JSON 文本作为值
 */
public final class JsonUtils {

	private JsonUtils() {
	}

	/**
	 * 解析失败返回 null
	 */
	public static Map<String, String> jsonToMap(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// A HashMap does not keep the key order of the JSON text.
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = obj.get(key);
				// JSONObject.NULL is mapped to Java null; for example, {"a":1,"b":null} gives a =
				// "1" and b = null.
				map.put(key, value == JSONObject.NULL ? null : value.toString());
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 解析失败返回 null
	 */
	public static ArrayList<String> jsonToList(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(json);
			// The capacity is set to the array length, since every element is added.
			ArrayList<String> list = new ArrayList<String>(array.length());
			for (int i = 0; i < array.length(); i++) {
				Object value = array.get(i);
				list.add(value == JSONObject.NULL ? null : value.toString());
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
