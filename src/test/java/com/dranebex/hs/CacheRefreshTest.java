/*
 * Checks that a Cache keyed by KEY_TEST_NEW counts data as fresh only within
 * TimeUtils.REFRESH_TIME of the save time given to saveData, and that setRefresh forces a refresh
 * even on just-saved data.
 */
package com.dranebex.hs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranebex.model.TestBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheRefreshTest {

    @Test
    public void cachedListIsFreshOnlyWithinTheRefreshTime() {
        Cache<TestBean> cache = new Cache<TestBean>(Cache.KEY_TEST_NEW);
        ArrayList<TestBean> list = new ArrayList<TestBean>();
        list.add(new TestBean());
        long now = System.currentTimeMillis();

        cache.saveData(list, now);
        assertFalse(cache.isNeedRefresh());

        // A save time one second older than the refresh window makes the same list stale.
        cache.saveData(list, now - TimeUtils.REFRESH_TIME - 1000);
        assertTrue(cache.isNeedRefresh());

        cache.saveData(list, now);
        cache.setRefresh();
        assertTrue(cache.isNeedRefresh());
    }
}
