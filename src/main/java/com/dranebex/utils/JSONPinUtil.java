/*
 * Builds org.json trees from nested Java maps and lists. pinDeepJson and pinListDeepJson call each
 * other: a nested Map becomes a JSONObject, a nested List becomes a JSONArray, and anything else
 * is stored as a leaf. Each container is attached to its parent before it is filled, so the
 * caller's root object ends up holding the whole tree. Leaves inside objects keep their type, but
 * leaves inside arrays are turned into strings.
 */
package com.dranebex.utils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONPinUtil {
	
	/***
	 * 递归生成JSONObject
	 * @param params
	 * @param parent
	 */
	public static void pinDeepJson(Map<String, Object> params,
			JSONObject parent) {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> temp = (Map<String, Object>) entry
						.getValue();
				try {
					JSONObject json = new JSONObject();
					// The child is attached first and filled afterwards; the parent holds the same
					// JSONObject instance, so entries added by the recursive call still appear
					// under this key.
					parent.put(entry.getKey(), json);
					pinDeepJson(temp, json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (entry.getValue() instanceof List) {
				List<?> data = (List<?>) entry.getValue();
				JSONArray array = new JSONArray();
				try {
					parent.put(entry.getKey(), array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even if the put above failed, so the array is filled but then not reachable
				// from parent.
				pinListDeepJson(data, array);
			} else {
				try {
					parent.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/***
	 * 递归生成JSONArray
	 * @param list
	 * @param parent
	 */
	public static void pinListDeepJson(List<?> list, JSONArray parent) {
		// A null list or target array returns without change, so a null list value leaves an empty
		// array under its key.
		if (list == null || parent == null) {
			return;
		}
		for (Object node : list) {
			if (node instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) node;
				JSONObject obj = new JSONObject();
				parent.put(obj);
				pinDeepJson(data, obj);
			} else if (node instanceof List) {
				List<?> data = (List<?>) node;
				JSONArray array = new JSONArray();
				parent.put(array);
				pinListDeepJson(data, array);
			} else {
				// Unlike pinDeepJson, leaves here are stringified, so 5 becomes "5" and null
				// becomes "null".
				parent.put(String.valueOf(node));
			}
		}
	}
}
