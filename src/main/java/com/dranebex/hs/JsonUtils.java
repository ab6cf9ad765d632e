/*
 * Thin wrappers over JSONObject's opt methods that return a fallback instead of throwing; the
 * object itself must not be null.
 */
package com.dranebex.hs;

import org.json.JSONObject;

/**
 * JSON取值工具类：字段缺失时返回默认值
 */
public class JsonUtils {

    public static int getInt(JSONObject object, String name, int defValue) {
        return object.optInt(name, defValue);
    }

    public static double getDouble(JSONObject object, String name, double defValue) {
        return object.optDouble(name, defValue);
    }

    /**
     * 字段缺失或为null时返回""
     */
    public static String getJsonString(JSONObject object, String name) {
        // isNull covers both a missing key and a JSON null, so optString runs only for a real
        // value.
        return object.isNull(name) ? "" : object.optString(name, "");
    }
}
