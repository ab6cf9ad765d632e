/*
 * Keeps a list and a timestamp for each cache name in one shared preferences file, mirrored in
 * memory. The constructor loads both, and saveData, addItem and delItem write them back. clearData
 * removes them and resets the fields, so the next getList or getTime reloads. isNeedRefresh
 * decides from the list and timestamp whether fresh data is needed.
 */
package com.dranebex.hs;

import android.content.SharedPreferences;

import com.renrivex.sdk.utils.PreferenceUtils;
import com.renrivex.vpin.base.ui.BaseApplication;

import java.util.ArrayList;

public class Cache<T> {
    public static final String KEY_COURSE_ING = "key_course_ing";
    public static final String KEY_TEST_ING = "key_test_ing";
    public static final String KEY_TEST_NEW = "key_test_new";
    public static final String KEY_COURSE_END = "key_course_end";
    public static final String KEY_COURSE_NEW = "key_course_new";
    public static final String KEY_TEST_END = "key_test_end";
    public static final String FILE_NAME = "vp_cache_list";
    private String DATA_LIST;
    private String DATA_TIME;
    private ArrayList<T> list;
    /**
     * -1 marks the timestamp as not loaded. initData reads 0 when nothing is stored.
     */
    private long time = -1;

    /**
     * Each name maps to two preference keys: key_test_new stores under key_test_new_list and
     * key_test_new_time.
     */
    public Cache(String name) {
        DATA_LIST = name + "_list";
        DATA_TIME = name + "_time";
        initData();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        SharedPreferences mSP = BaseApplication.getInst().getSharedPreferences(FILE_NAME, 0);
        // A stored object is read with null as the default, and a null result is replaced by an
        // empty list.
        list = (ArrayList<T>) PreferenceUtils.getObject(mSP, DATA_LIST, null);
        if (list == null) {
            list = new ArrayList<T>();
        }
        time = mSP.getLong(DATA_TIME, 0);
    }

    public ArrayList<T> getList() {
        if (list == null) {
            initData();
        }
        return list;
    }

    public long getTime() {
        if (time == -1) {
            initData();
        }
        return time;
    }

    /**
     * An empty list always needs a refresh. Otherwise TimeUtils judges the stored timestamp.
     */
    public boolean isNeedRefresh() {
        return ListUtil.isEmpty(list) ? true : TimeUtils.overRefereshTime(time);
    }

    /**
     * Stores TimeUtils.REFRESH_TIME as the timestamp, both in memory and in preferences, and
     * leaves the list untouched.
     */
    public void setRefresh() {
        SharedPreferences mSP = BaseApplication.getInst().getSharedPreferences(FILE_NAME, 0);
        time = TimeUtils.REFRESH_TIME;
        mSP.edit().putLong(DATA_TIME, time).commit();
    }

    public void saveData(ArrayList<T> list, long time) {
        // A time of zero or below skips the save entirely, leaving memory and preferences
        // unchanged. A null list is stored as empty.
        if (time <= 0 || time == -1) {
            return;
        }
        SharedPreferences mSP = BaseApplication.getInst().getSharedPreferences(FILE_NAME, 0);
        if (list == null) {
            list = new ArrayList<T>();
        }
        this.list = list;
        this.time = time;
        PreferenceUtils.putObject(mSP, DATA_LIST, list);
        mSP.edit().putLong(DATA_TIME, time).commit();
    }

    /**
     * 添加某项，放到头
     */
    public void addItem(T item, long time) {
        // The new item goes to index 0, and the same list object is refilled, so callers holding
        // the result of getList see the change.
        ArrayList<T> nList = new ArrayList<T>();
        list = getList();
        nList.add(item);
        nList.addAll(list);
        list.clear();
        list.addAll(nList);
        saveData(list, time);
    }

    public void delItem(int position, long time) {
        list = getList();
        // An out-of-range position throws IndexOutOfBoundsException. The removal stays in memory
        // even when the time is not positive and the save is skipped.
        list.remove(position);
        saveData(list, time);
    }

    /**
     * 清除数据
     */
    public void clearData() {
        SharedPreferences mSP = BaseApplication.getInst().getSharedPreferences(FILE_NAME, 0);
        mSP.edit().remove(DATA_LIST).commit();
        mSP.edit().remove(DATA_TIME).commit();
        list = null;
        time = -1;
    }


}
