/*
 * Empty checks: isNullString counts "  " as filled, while isBlank counts whitespace-only text as
 * empty.
 */
package com.miravia.appplatform.jiangnan.util;

public class StringUtil {
    public static boolean isNullString(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
