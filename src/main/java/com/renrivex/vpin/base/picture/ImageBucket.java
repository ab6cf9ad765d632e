/*
 * Plain data holder for an album folder: its name, an image count starting at zero, and its image
 * list.
 */
package com.renrivex.vpin.base.picture;

import java.util.List;

/**
 * 功能：文件夹实体类
 */
public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
