/*
 * Image helpers that map server paths to download URLs and local file paths. They also fetch and
 * decode images, read image bytes from a Uri and save bitmaps as JPEG files. Decoding and
 * downloading report failure as null, while getBytes throws.
 */
package com.dranebex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dranebex.net.NetStatic;
import com.dranebex.provider.DBQueryUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类：字节/位图转换、下载、本地（SD卡）存取
 */
public class ImageUtil {

	/**
	 * 服务器返回的相对路径转为下载地址
	 */
	public static String getPhotoURL(String path) {
		return NetStatic.IMG_DOWNLOAD_URL + path;
	}

	/**
	 * 地址（或文件名）中的文件名：最后一个"/"之后的部分
	 */
	public static String getFileName(String url) {
		// With no "/", lastIndexOf returns -1, so the whole string is returned. A URL ending in
		// "/" yields an empty name.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 图片在本地图片目录中的路径
	 */
	public static String getPhotoPath(String url) {
		return DBQueryUtils.getImgDir() + "/" + getFileName(url);
	}

	public static Bitmap bytes2Bitmap(byte[] data) {
		// Null or empty input gives null without calling the decoder, and BitmapFactory also
		// returns null for undecodable bytes.
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 读取本地图片，文件不存在或无法解码时返回null
	 */
	public static Bitmap loadPictureFromSDPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 下载图片：完整地址（http开头，如广告图）直接下载，服务器返回的相对路径经getPhotoURL下载；失败时返回null
	 */
	public static Bitmap getBitmapFromUrl(String url) {
		// The prefix test also matches https, and anything else is treated as a server-relative
		// path.
		String path = url.startsWith("http") ? url : getPhotoURL(url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return bytes2Bitmap(readAll(conn.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读取Uri（相册、拍照文件）的全部字节
	 */
	public static byte[] getBytes(Context context, Uri uri) throws IOException {
		InputStream is = context.getContentResolver().openInputStream(uri);
		// openInputStream can return null, which is turned into an IOException here.
		if (is == null) {
			throw new IOException("cannot open " + uri);
		}
		return readAll(is);
	}

	/**
	 * 位图保存到dir目录下的fileName
	 */
	public static void storeImageToSD(Bitmap bitmap, String fileName, String dir) {
		File path = new File(dir);
		// Creates missing directories, and if that fails the error surfaces as the IOException
		// from FileOutputStream.
		if (!path.exists()) {
			path.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(path, fileName));
			// JPEG at quality 100 drops any alpha channel. Errors are only printed, so the caller
			// cannot tell whether the file was written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reads to the end of the stream and always closes it, so callers hand over ownership of the
	 * stream.
	 */
	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toByteArray();
		} finally {
			is.close();
		}
	}
}
