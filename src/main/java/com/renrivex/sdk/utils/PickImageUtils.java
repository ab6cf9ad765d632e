/*
 * Builds File paths for photos in the DCIM/Camera folder of external storage, using either a
 * caller-given name or a name built from the current time. The folder is created before each path
 * is returned.
 */
package com.renrivex.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片选择器的文件存储路径
 */
public class PickImageUtils {
    public static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    public static File getPhotoFile() {
        // The result of mkdirs is ignored, so the path is returned even when the folder already
        // exists or cannot be created.
        PHOTO_DIR.mkdirs();// 创建照片的存储目录
        return new File(PHOTO_DIR, getPhotoFileName()); // 给新照的照片文件命名
    }

    public static File getPhotoFile(String fileName) {
        PHOTO_DIR.mkdirs();// 创建照片的存储目录
        return new File(PHOTO_DIR, fileName); // 给新照的照片文件命名
    }

    public static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        return dateFormat.format(date) + ".jpg";
    }
}
