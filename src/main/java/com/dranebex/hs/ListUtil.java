/*
 * Treats a null list the same as a list with no elements.
 */
package com.dranebex.hs;

import java.util.List;

/**
 * 列表工具类
 */
public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
