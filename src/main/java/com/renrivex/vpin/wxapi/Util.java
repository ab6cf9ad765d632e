/*
 * Compresses a bitmap to a PNG byte array at quality 100 and returns the bytes, recycling the
 * bitmap first when the caller asks.
 */
package com.renrivex.vpin.wxapi;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

/**
 * 微信工具类
 * 
 */
public class Util {

	/**
	 * 位图转为 PNG 字节数组（微信消息的缩略图）
	 * 
	 * @param needRecycle 转换后是否回收位图
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		// Compress has already written every byte by now, so recycling here leaves the result
		// intact.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
