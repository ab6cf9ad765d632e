/*
 * Holds app-wide objects that are each created on first request: a request queue, a three-thread
 * executor and an image cache. Listeners registered here are told about low memory in the order
 * they registered.
 */
package com.renrivex.vpin.base.ui;

import android.app.Application;

import com.renrivex.sdk.volley.RequestQueue;
import com.renrivex.vpin.base.picture.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：持有全局的请求队列、上传线程池和图片缓存，低内存时通知已登记的监听者。
 */
public class BaseApplication extends Application {

	private static BaseApplication sInst;

	private RequestQueue mRequestQueue;
	private ExecutorService mExecutor;
	private ImageCache mImageCache;
	private final List<OnLowMemoryListener> mLowMemoryListeners = new ArrayList<OnLowMemoryListener>();

	/**
	 * 低内存回调
	 */
	public interface OnLowMemoryListener {
		void onLowMemoryReceived();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInst returns null until this has run.
		sInst = this;
	}

	public static BaseApplication getInst() {
		return sInst;
	}

	/**
	 * The getters are synchronized, so two threads asking at once still share one instance.
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = new RequestQueue();
		}
		return mRequestQueue;
	}

	public synchronized ExecutorService getExecutor() {
		if (mExecutor == null) {
			// The pool runs at most three tasks at a time; further tasks wait in its queue.
			mExecutor = Executors.newFixedThreadPool(3);
		}
		return mExecutor;
	}

	public synchronized ImageCache getImageCache() {
		if (mImageCache == null) {
			// ImageCache 构造时登记自己为低内存监听者
			mImageCache = new ImageCache(this);
		}
		return mImageCache;
	}

	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		// Listeners are not deduplicated: one added twice is notified twice.
		mLowMemoryListeners.add(listener);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		for (OnLowMemoryListener listener : mLowMemoryListeners) {
			listener.onLowMemoryReceived();
		}
	}
}
