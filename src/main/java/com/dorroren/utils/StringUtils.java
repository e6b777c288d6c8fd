package com.dorroren.utils;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * Parses the trimmed string as a decimal int.
     * 
     * @return the parsed value, or defaultValue when s is null or not a number
     */
    public static int stringToInt(String s, int defaultValue) {
        if (s == null)
            return defaultValue;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the strings joined with the separator, "" for an empty array
     */
    public static String join(String[] strings, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            if (i > 0)
                sb.append(separator);
            sb.append(strings[i]);
        }
        return sb.toString();
    }
}
