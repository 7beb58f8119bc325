/*
 * Static null-tolerant collection helpers.
 */
package com.daltalix.sdk.core.utils;

import java.util.Collection;
import java.util.List;

/**
 * 集合工具类
 */
public class CollectionUtils {

    /**
     * null 或没有元素时为 true
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 封装数组为List
     */
    public static <T> List<T> arrayToList(T[] array) {
        // Only passes the array on to DataUtils.toList.
        return DataUtils.toList(array);
    }
}
