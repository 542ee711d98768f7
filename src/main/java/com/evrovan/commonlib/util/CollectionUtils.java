package com.evrovan.commonlib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The items of a that are not in b (by equals), in a's order; a null b takes nothing away.
     */
    public static <T> List<T> subtract(Collection<T> a, Collection<T> b) {
        List<T> result = new ArrayList<>();
        if (a == null) {
            return result;
        }
        for (T item : a) {
            if (b == null || !b.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
