/*
 * Converts dip values to pixels using the screen density.
 */
package com.dranebex.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算工具类
 */
public class DisplayUtil {

	/**
	 * dip转px
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 5, not 4.
		return (int) (dipValue * scale + 0.5f);
	}
}
