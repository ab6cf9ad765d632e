/*
 * Computes MD5 digests of strings and files as lowercase hex text, and checks a file against an
 * expected hex code without regard to case. All hashing shares one MessageDigest and one
 * StringBuilder held in static fields, so the methods that touch them are synchronized on the
 * class. Each digest is reset before bytes are fed to it. The checkFile methods delegate to
 * getFileMD5String, which streams the file in 1024-byte chunks, and both the string and file paths
 * end in toHexString.
 */
package com.renrivex.sdk.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5转换工具<br>
 */
public class Md5Utils {
    /**
     * Shared by every caller, so a reset, update and digest sequence must not interleave with
     * another thread's sequence.
     */
    private static MessageDigest sMd5MessageDigest;

    static {
        try {
            sMd5MessageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Reused across calls and cleared at the start of each conversion; toString copies its
     * contents, so returned strings are not affected by later reuse.
     */
    private static StringBuilder sStringBuilder = new StringBuilder();

    private Md5Utils() {
    }

    /**
     * Md5 for string.
     *
     * @param string
     * @return String
     */
    public static synchronized String md5(String string) {
        // Discards any state left behind by an earlier call, such as a file read that failed
        // partway through.
        sMd5MessageDigest.reset();
        sMd5MessageDigest.update(string.getBytes());
        byte[] digest = sMd5MessageDigest.digest();
        return toHexString(digest);
    }

    /**
     * 获得文件的md5码<br>
     * Note: 此方法较耗时,尽量在线程中执行<br>
     *
     * @param fileName
     * @return String
     * @throws IOException
     */
    public static String getFileMD5String(String fileName) throws IOException {
        File f = new File(fileName);
        return getFileMD5String(f);
    }

    /**
     * 获得文件的md5码<br>
     * Note: 此方法较耗时,尽量在线程中执行<br>
     * 读取出错时返回null<br>
     *
     * @param file
     * @return String
     * @throws IOException
     */
    public static synchronized String getFileMD5String(File file) throws IOException {
        // Directories and missing paths return null without touching the digest.
        if (file.isFile()) {
            FileInputStream in = null;
            // 默认取1k
            int size = 1024;
            byte buffer[] = new byte[size];
            try {
                sMd5MessageDigest.reset();
                in = new FileInputStream(file);

                int len;
                // The last chunk can be shorter than the buffer, so only the first len bytes are
                // fed to the digest.
                while ((len = in.read(buffer, 0, size)) != -1) {
                    sMd5MessageDigest.update(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Read errors give null, but an IOException from close in the finally block still
                // reaches the caller.
                return null;
            } finally {
                if (in != null) {
                    in.close();
                }
            }

            return Md5Utils.toHexString(sMd5MessageDigest.digest());
        }
        return null;
    }

    /**
     * 检测文件.<br>
     *
     * @param md5Code
     * @param fileName
     * @return boolean
     */
    public static boolean checkFile(final String md5Code, final String fileName) {
        boolean creteFlag = false;
        try {
            if (!TextUtils.isEmpty(md5Code)) {
                String sourceMd5 = getFileMD5String(fileName);
                // A null digest, from a missing file or a read error, compares unequal, so the
                // result is false; a null or empty md5Code skips hashing entirely.
                creteFlag = md5Code.equalsIgnoreCase(sourceMd5);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return creteFlag;
    }

    /**
     * 检测文件<br>
     *
     * @param md5Code
     * @param file
     * @return boolean
     */
    public static boolean checkFile(final String md5Code, final File file) {
        boolean creteFlag = false;
        try {
            if (!TextUtils.isEmpty(md5Code)) {
                String sourceMd5 = getFileMD5String(file);
                creteFlag = md5Code.equalsIgnoreCase(sourceMd5);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return creteFlag;
    }

    private static synchronized String toHexString(byte[] b) {
        sStringBuilder.setLength(0);
        for (int i = 0; i < b.length; i++) {
            // Masking turns the signed byte into 0 to 255, so -1 becomes 255 and prints as "ff".
            int k = b[i] & 0xFF;
            // Pads values below 16, so 10 prints as "0a" and each byte gives exactly two
            // characters, for 32 in total from a 16-byte MD5.
            if (k < 16) {
                sStringBuilder.append('0');
            }
            sStringBuilder.append(Integer.toHexString(k));
        }
        return sStringBuilder.toString();
    }
}
