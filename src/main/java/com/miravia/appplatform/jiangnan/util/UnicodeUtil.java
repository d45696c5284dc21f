package com.miravia.appplatform.jiangnan.util;

/**
 * Comments travel as \\uXXXX escapes: decode turns the typed text into escapes, encode turns them back.
 */
public class UnicodeUtil {
    public static String decode(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    public static String encode(String escaped) {
        if (escaped == null) return null;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < escaped.length()) {
            if (escaped.startsWith("\\u", i) && i + 6 <= escaped.length()) {
                sb.append((char) Integer.parseInt(escaped.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(escaped.charAt(i++));
            }
        }
        return sb.toString();
    }
}
