/*
 * Stores any serializable object in SharedPreferences as a Base64 string of its Java-serialized
 * bytes and reads it back the same way in reverse. getObject returns the given default when the
 * key is missing or reading fails.
 */
package com.renrivex.sdk.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 在SharedPreferences中存取对象：对象序列化后以Base64字符串保存<br>
 */
public class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * 读取key对应的对象，不存在或无法读取时返回defValue
     */
    public static Object getObject(SharedPreferences sp, String key, Object defValue) {
        String str = sp.getString(key, null);
        if (str == null) {
            return defValue;
        }
        try {
            // DEFAULT decoding also accepts the NO_WRAP text that putObject writes.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            try {
                return ois.readObject();
            } finally {
                // Closed in finally, so the stream is released even when readObject throws.
                ois.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 保存对象（须可序列化）
     */
    public static void putObject(SharedPreferences sp, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // commit writes before returning; if serialization throws, nothing is written and the
            // earlier value stays.
            sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
