package com.lanbero.gamesdk.common.utils;

import java.util.Map;

/**
 * Typed reads from loosely typed maps, such as an Action's extra decoded from JSON.
 */
public class SafeMap {
    /**
     * Returns the value under key, or defaultValue when the map or key is missing or the value is
     * not of the default's type. A number is turned into the default's number type, so a JSON 2.0
     * read with default 0 gives 2. A null default returns the value as it is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T transformTo(Map<String, ?> map, String key, T defaultValue) {
        if (map == null || key == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(number.intValue());
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(number.longValue());
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(number.doubleValue());
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(number.floatValue());
            }
        }
        return defaultValue;
    }
}
