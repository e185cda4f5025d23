/*
 * Stand-in of the host platform's string helpers.
 */
package kd.bos.dataentity.utils;

public class StringUtils {

    public static String trimToEmpty(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }
}
