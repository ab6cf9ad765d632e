/*
 * Keeps one process-wide holder of six list caches, three of CourseBean and three of TestBean,
 * each tied to its own Cache key. Each cache is built on the first call to its getter and reused
 * after that; clearList drops all six, so the next getter call builds a fresh one.
 */
package com.dranebex.hs;

import com.dranebex.model.CourseBean;
import com.dranebex.model.TestBean;

/**
 * 课程、测评列表缓存的全局持有者
 */
public class GlobalCache {

    private static GlobalCache sInst;

    private Cache<CourseBean> mCourseIngCache;
    private Cache<CourseBean> mCourseEndCache;
    private Cache<CourseBean> mCourseNewCache;
    private Cache<TestBean> mTestIngCache;
    private Cache<TestBean> mTestEndCache;
    private Cache<TestBean> mTestNewCache;

    /**
     * Synchronized, so concurrent first calls still share a single instance.
     */
    public static synchronized GlobalCache getInst() {
        if (sInst == null) {
            sInst = new GlobalCache();
        }
        return sInst;
    }

    public Cache<CourseBean> getCourseIngListCache() {
        // The Cache is created only while the field is null, so callers get the same instance
        // until clearList runs.
        if (mCourseIngCache == null) {
            mCourseIngCache = new Cache<CourseBean>(Cache.KEY_COURSE_ING);
        }
        return mCourseIngCache;
    }

    public Cache<CourseBean> getCourseEndListCache() {
        if (mCourseEndCache == null) {
            mCourseEndCache = new Cache<CourseBean>(Cache.KEY_COURSE_END);
        }
        return mCourseEndCache;
    }

    public Cache<CourseBean> getCourseNewListCache() {
        if (mCourseNewCache == null) {
            mCourseNewCache = new Cache<CourseBean>(Cache.KEY_COURSE_NEW);
        }
        return mCourseNewCache;
    }

    public Cache<TestBean> getTestIngListCache() {
        if (mTestIngCache == null) {
            mTestIngCache = new Cache<TestBean>(Cache.KEY_TEST_ING);
        }
        return mTestIngCache;
    }

    public Cache<TestBean> getTestEndListCache() {
        if (mTestEndCache == null) {
            mTestEndCache = new Cache<TestBean>(Cache.KEY_TEST_END);
        }
        return mTestEndCache;
    }

    public Cache<TestBean> getTestNewListCache() {
        if (mTestNewCache == null) {
            mTestNewCache = new Cache<TestBean>(Cache.KEY_TEST_NEW);
        }
        return mTestNewCache;
    }

    /**
     * 清除内存中的缓存列表；之后再取时从（已清空的）SharedPreferences重新读取
     */
    public void clearList() {
        // Callers that already hold a Cache keep the old instance; only later getter calls see a
        // new one.
        mCourseIngCache = null;
        mCourseEndCache = null;
        mCourseNewCache = null;
        mTestIngCache = null;
        mTestEndCache = null;
        mTestNewCache = null;
    }
}
