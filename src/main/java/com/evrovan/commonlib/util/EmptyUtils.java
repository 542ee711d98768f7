package com.evrovan.commonlib.util;

import java.util.List;
import java.util.Map;

/**
 * Null and emptiness checks used across the libraries.
 */
public class EmptyUtils {

    /**
     * True for null, "" and text of white space only.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
