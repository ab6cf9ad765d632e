/*
 * Wraps a single Gson instance, shared by all GSONUtil objects, for converting objects to and from
 * JSON.
 */
package com.dranebex.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 使用GSON解析的工具类，所有实例共用同一个Gson对象
 * 
 * @param <T>
 */
public class GSONUtil<T,Y> {

	protected static Gson gson = null;
	private Type type;

	public GSONUtil() {
		
		if (gson == null) {
			
			// Built on first construction: dates use the pattern shown, null fields are written
			// out, and Gson skips members whose @Since version is above 2.1.
			gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .setVersion( 2.1 )
            .serializeNulls()
            .create();
		}
	}

	/**
	 * 将对象转换为json串
	 * @param date
	 * @return
	 */
	public String toJson(T date) {
		
		type = new TypeToken<T>(){}.getType();
		
		return gson.toJson(date, type);
	}

	/**
	 * 解析json字符串
	 * 
	 * @param json
	 * @return
	 */
	public Y fromJson(String json,Type rtype){

		return gson.fromJson(json, rtype);
	}
}
