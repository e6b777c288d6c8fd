package com.dorroren.utils;

public class Service {

    private Service() {
    }

    /**
     * @return true if s is not null and not empty
     */
    public static boolean hasLength(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * @return for a String, the same as {@link #hasLength(String)}; for any other object, true
     *         if it is not null
     */
    public static boolean hasLength(Object o) {
        if (o instanceof String)
            return hasLength((String) o);
        return o != null;
    }
}
