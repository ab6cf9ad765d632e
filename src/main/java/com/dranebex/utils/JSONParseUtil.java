/*
 * Reads typed values from an org.json JSONObject. Each getter returns the caller's default when
 * the name is missing, holds JSON null, or cannot be converted to the requested type.
 */
package com.dranebex.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParseUtil {

	public static String getValue(JSONObject json, String name, String defaultValue){
		
		try {
			// isNull is true both for an absent name and for an explicit null.
			if(!json.isNull(name)){
				
				defaultValue = json.getString(name);
			}
		} catch (JSONException e) {
			
		} 
		
		return defaultValue;
	}
	
	public static int getValue(JSONObject json, String name, int defaultValue){
		
		try {
			if(!json.isNull(name)){
				
				defaultValue = json.getInt(name);
			}
		} catch (JSONException e) {
			
		} 
		
		return defaultValue;
	}
	
	public static long getValue(JSONObject json, String name, long defaultValue){
		
		try {
			if(!json.isNull(name)){
				
				defaultValue = json.getLong(name);
			}
		} catch (JSONException e) {
			
		} 
		
		return defaultValue;
	}
	
	public static boolean getValue(JSONObject json, String name, boolean defaultValue){
		
		try {
			if(!json.isNull(name)){
				
				defaultValue = json.getBoolean(name);
			}
		} catch (JSONException e) {
			
		} 
		
		return defaultValue;
	}
	
	public static byte getValue(JSONObject json, String name, byte defaultValue){
		
		try {
			if(!json.isNull(name)){
				
				// The int is narrowed to a byte, keeping only its low eight bits, so 300 becomes
				// 44.
				defaultValue = (byte)json.getInt(name);
			}
		} catch (JSONException e) {
			
		} 
		
		return defaultValue;
	}
}
