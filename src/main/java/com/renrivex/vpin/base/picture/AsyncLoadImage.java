/*
 * Loads a bitmap into an ImageView on a pool of five worker threads. Each load checks the
 * application-wide ImageCache first, then a file in the image directory, and only then downloads
 * from the network. The result goes back to the view on the handler's thread, with a default
 * resource when nothing could be loaded. The cache is static, so it is shared by every loader.
 */
package com.renrivex.vpin.base.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.renrivex.vpin.base.ui.BaseApplication;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoadImage {

	private static ImageCache mImageCache;
	private static AsyncLoadImage asyncImageLoader;
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the looper of the thread that constructs the loader, so the first getInstance call
	 * must come from a looper thread such as the UI thread.
	 */
	private Handler handler = new Handler();

	public AsyncLoadImage(Context context) {
		if (mImageCache == null) {
			mImageCache = ((BaseApplication) context.getApplicationContext())
					.getImageCache();
		}
	}

	public static AsyncLoadImage getInstance(Context context) {
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncLoadImage(context);
		}

		return asyncImageLoader;
	}


	/**
	 * An empty url returns at once and leaves the view as it is.
	 */
	public void loadPortraits(final ImageView iv, final String url,
			final String imgName, final boolean isChange, final int defaultRes) {
		if (!StringUtil.isEmpty(url)) {
			executorService.submit(new Runnable() {
				// Kept as a field of the task so that the posted UI runnable can read the final
				// result.
				Bitmap bitmap = null;

				@Override
				public void run() {
					try {
						bitmap = mImageCache.get(url);
						// When isChange is true the cached bitmap is ignored and the image is
						// loaded again from the file or the network.
						if (bitmap == null || isChange) {
							File image = new File(DBQueryUtils.getImgDir(),
									imgName);
							if (!image.exists()) {

								// 下载图片
								bitmap = ImageUtil.getBitmapFromUrl(url);
								if (bitmap != null) {
									ImageUtil.storeImageToSD(bitmap, imgName,
											DBQueryUtils.getImgDir());
								}
							} else {
								// 本地图片
								bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(url));
							}
							if (bitmap != null) {
								// Stored under the url, the same key the lookup above uses.
								mImageCache.put(String.valueOf(url), bitmap);
							}
						}
					} catch (Exception e) {
						// Errors are only printed, so the bitmap may stay null and the default
						// image is shown.
						e.printStackTrace();
					}
					// Posted on both success and failure, so the view always ends up with either
					// the bitmap or defaultRes.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap == null) {
								iv.setImageResource(defaultRes);
							} else {
								iv.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
	}
}
