/*
 * Checks an 11-digit number: 1, then 3 to 9, then nine digits.
 */
package com.miravia.appplatform.jiangnan.util;

public class FormatEdit {
    /** 手机号码格式 */
    public static boolean IsTelephone(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }
}
