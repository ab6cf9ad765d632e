package com.renrivex.vpin.base.picture;

import java.util.ArrayList;

/**
 * 功能：相册选图的共享状态
 */
public class Bimp {
	/**
	 * 最多可有的图片数（调用方传入的 max）
	 */
	public static int MAX_COUNT = 0;
	/**
	 * 调用方已有的图片数
	 */
	public static int max = 0;
	/**
	 * 图片路径：打开相册时为调用方已有的图片，选图完成后为本次选中的图片路径
	 */
	public static ArrayList<String> drr = new ArrayList<String>();
}
