/*
 * Maps string keys to soft references to bitmaps, so the garbage collector may reclaim images
 * under memory pressure. Every access method is synchronized on the cache. When constructed, the
 * cache registers itself with BaseApplication as a low-memory listener, and each low-memory
 * callback empties the whole map. The static from() returns the application's shared instance
 * instead of building a new one.
 */
package com.renrivex.vpin.base.picture;

import android.content.Context;
import android.graphics.Bitmap;

import com.renrivex.vpin.base.ui.BaseApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache implements BaseApplication.OnLowMemoryListener {

	// SoftRefrence是一种强度比弱引用更强的一种引用类型
	private final HashMap<String, SoftReference<Bitmap>> mSoftCache = new HashMap<String, SoftReference<Bitmap>>();

	public ImageCache(Context context) {
		((BaseApplication) context.getApplicationContext())
				.registerOnLowMemoryListener(ImageCache.this);
	}

	public static ImageCache from(Context context) {
		return ((BaseApplication) context.getApplicationContext())
				.getImageCache();
	}

	public synchronized boolean containsKey(String key) {
		return mSoftCache == null ? false : mSoftCache.containsKey(key);
	}

	/**
	 * 从缓存中获取图片
	 * 
	 * @param key
	 * @return
	 */
	public synchronized Bitmap get(String key) {
		// 直接给强引用对象，如果直接将强引用对象返回缓存in，有可能在缓存返回给方法调用者时就被销毁了。存在一个强引用对象被释放的时机问题。
		Bitmap value = null;

		// 取出软件引用对象
		SoftReference<Bitmap> ref = mSoftCache.get(key);
		// An unknown key gives null, the same result as a reclaimed bitmap.
		if (ref == null) {
			return null;
		} else {
			// 取出强引用对象
			value = ref.get();
			// 已经被系统回收了,但是对应的引用还在hashMap中，所以需要清掉对应值为null的对象,HashMap中的key
			if (value == null) {
				// Drops the stale entry so that containsKey stops reporting a key whose bitmap is
				// gone.
				mSoftCache.remove(key);
			}
		}
		return value;
	}

	/**
	 * 从缓存中移除图片
	 * 
	 * @param key
	 */
	public synchronized void clear(String key) {
		// Removes the entry only while its bitmap is still alive. An entry whose bitmap was
		// already reclaimed is left in the map.
		Bitmap value = null;
		SoftReference<Bitmap> ref = mSoftCache.get(key);
		if (ref != null) {
			value = ref.get();
			if (value != null) {
				mSoftCache.remove(key);
			}
		}
	}

	/**
	 * 将Bitmap加入到缓存
	 * 
	 * @param key
	 * @param bmp
	 */
	public synchronized void put(String key, Bitmap bmp) {
		// Replaces any earlier entry stored under the same key.
		mSoftCache.put(key, new SoftReference<Bitmap>(bmp));

	}

	/**
	 * 清空缓存中所有图片
	 */
	public synchronized void flush() {
		mSoftCache.clear();
	}

	@Override
	public void onLowMemoryReceived() {
		flush();
	}
}
