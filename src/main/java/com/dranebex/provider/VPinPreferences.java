/*
 * Wraps Android SharedPreferences in a single shared instance whose target file is chosen by
 * openXml. Every read, write, remove and clear opens the file named by getXMLName in MODE_PRIVATE
 * and writes through commit. All callers share one name and type, so an openXml call by any of
 * them redirects everyone else's later calls. openXml must come first: before it, both fields are
 * null and the file name becomes "null.null".
 */
package com.dranebex.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class VPinPreferences {

	private Context mContext = null;
	private String preferencesName;
	private String type;
	/**
	 * Private so that instances come only from getInstance.
	 */
	private VPinPreferences (Context context) {
		this.mContext = context;
	}
	private static VPinPreferences instance;
	/**
	 * Created lazily on the first call and kept with that first Context. Contexts passed on later
	 * calls are ignored.
	 */
	public static VPinPreferences getInstance (Context context) {		
		if (instance == null) {
			instance = new VPinPreferences(context);
		}
		return instance;
	}
	
	/**
	 * Only records the two parts of the file name. Nothing is read or created until the next get
	 * or put.
	 */
	public void openXml (final String name,final String type) {
		this.preferencesName = name;
		this.type=type;
	}
	
	/**
	 * Returns every key in the currently selected file, mapped to its stored value of whatever
	 * type it was saved as.
	 */
	public Map<String, ?> getAll () {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		return sp.getAll();
	}
	
	public void clearAll () {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		// commit writes to disk synchronously before returning, so a read right after sees the
		// cleared file.
		editor.commit();
	}
	
	public void putString (String key, String value) {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// Logs a fixed message without the key or value.
		Log.v("tag", "putString:");
		editor.commit();
	}
	/**
	 * Falls back to defValue when the key is absent.
	 */
	public String getString (String key, String defValue) {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
	public void putInt (String key, int value) {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public int getInt (String key, int defValue) {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}
	public void putBoolean (String key, boolean value) {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public boolean getBoolean (String key, boolean defValue) {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
	public void putLong (String key, long value) {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public long getLong (String key, long defValue) {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}
	
	/**
	 * Deletes only this key from the current file; removing a key that is not present changes
	 * nothing.
	 */
	public void removeKey (String key) {
		SharedPreferences sp = mContext.getSharedPreferences(getXMLName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Joins the two parts with a dot; for example, openXml("user", "xml") selects "user.xml".
	 */
	private String getXMLName () {
		return preferencesName + "." + type;
	}
}
