/*
 * Loads bitmaps off the calling thread and shows them in ImageViews, keeping decoded images in an
 * in-memory map of soft references. Every load method returns at once for an empty URL and
 * otherwise submits a task to a shared pool. The portrait loaders try the memory map, then a file
 * in the image directory, then the network, and save downloads to that directory. loadAD always
 * downloads. Each task posts the bitmap, or the default resource, back through one shared Handler.
 */
package com.dranebex.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.widget.ImageView;

import com.dranebex.provider.DBQueryUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	/**
	 * Five worker threads run at once; further submissions wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private static AsyncImageLoader asyncImageLoader;
	/**
	 * Keys are an id or a URL, depending on the load method. Soft references let the system
	 * reclaim bitmaps under memory pressure, so a key that is present can still yield null.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the instance. The first
	 * getInstance call must therefore come from a thread with a Looper, and every ImageView update
	 * runs on that thread.
	 */
	private Handler handler = new Handler();
	private Bitmap mBitmap;

	public static AsyncImageLoader getInstance() {
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		return asyncImageLoader;
	}
	
	/**
	 * Returns a new bitmap scaled by 1.5 in both directions, taken from the cached entry for url
	 * or, when there is none, decoded from resId. For example, a 100x80 source yields 150x120.
	 */
	public Bitmap getImageCache(String url,Resources res,int resId){
		if (imageCache == null) {
			imageCache = new HashMap<String, SoftReference<Bitmap>>();
		}

		mBitmap = null;

		// 如果缓存过就从缓存中取出数据
		if (imageCache.get(url) != null) {

				SoftReference<Bitmap> softReference = imageCache.get(url);
				mBitmap = softReference.get();
			
		}
		// 未缓存或软引用已被回收时使用默认资源图
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeResource(res, resId);
		}
		Matrix m = new Matrix();//创建新的matrix对象
		m.setScale(1.5f, 1.5f);//设置缩放比例
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), m, false);//创建新的bitmap
		return mBitmap;
	}

	public void loadPortraits(final ImageView iv,final String id, final String url,
			final String imgName, final boolean isChange, final int defaultRes) {

		if (StringUtil.isEmpty(url))
			return;
		executorService.submit(new Runnable() {
			Bitmap bitmap = null;

			public void run() {
				try {
					SoftReference<Bitmap> srBitmap = imageCache.get(id);
					bitmap = srBitmap == null ? null : srBitmap.get();
					// isChange forces a reload from disk or network even when the memory map still
					// holds the bitmap.
					if (bitmap == null || isChange) {
						
						File file = new File(DBQueryUtils.getImgDir(),imgName);
						if(!file.exists()){
							
							bitmap = ImageUtil.getBitmapFromUrl(url);
							if(bitmap!=null){
								
								ImageUtil.storeImageToSD(bitmap, imgName,
										DBQueryUtils.getImgDir());
							}
						}else{
							bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(url));
						}
						if (bitmap != null)
							imageCache.put(String.valueOf(id), new SoftReference<Bitmap>(
									bitmap));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted after the try block, so the view gets defaultRes whenever any step threw
				// or produced null.
				handler.post(new Runnable() {
					public void run() {
						if(bitmap==null){
							iv.setImageResource(defaultRes);
						}else{
							iv.setImageBitmap(bitmap);
						}
						
					}
				});
			}
		});
	}
	
	public void loadPortraits(final ImageView iv, final String url,
			final String imgName, final boolean isChange, final int defaultRes) {

		if (StringUtil.isEmpty(url))
			return;
		
		executorService.submit(new Runnable() {
			Bitmap bitmap = null;

			public void run() {
				try {
					SoftReference<Bitmap> srBitmap = imageCache.get(url);
					bitmap = srBitmap == null ? null : srBitmap.get();
					if (bitmap == null || isChange) {
						
						File file = new File(DBQueryUtils.getImgDir(),imgName);
						if(!file.exists()){
							
							bitmap = ImageUtil.getBitmapFromUrl(url);
							if(bitmap!=null){
								
								ImageUtil.storeImageToSD(bitmap, imgName,
										DBQueryUtils.getImgDir());
							}
						}else{
							bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(url));
						}
						if (bitmap != null)
							imageCache.put(String.valueOf(url), new SoftReference<Bitmap>(
									bitmap));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						if(bitmap==null){
							iv.setImageResource(defaultRes);
						}else{
							iv.setImageBitmap(bitmap);
						}
						
					}
				});
			}
		});
	}

	public void loadAD(final ImageView iv,final String url, final int defaultRes) {

		if (StringUtil.isEmpty(url))
			return;
		
		executorService.submit(new Runnable() {
			Bitmap bitmap = null;

			public void run() {
				try {
							bitmap = ImageUtil.getBitmapFromUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						if(bitmap==null){
							iv.setImageResource(defaultRes);
						}else{
							iv.setImageBitmap(bitmap);
						}
						
					}
				});
			}
		});
	}
}
