/*
 * Serializable holder for one image, so that lists of these can travel in Intent extras. It keeps
 * the id, the thumbnail and full paths, and a selection flag that starts false.
 */
package com.renrivex.vpin.base.picture;

import java.io.Serializable;

/**
 * 功能：图片实体类，实现序列化
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
