package com.miravia.appplatform.jiangnan.util;

/**
 * 3DES (Base64 text) with the built-in key, for the passwords sent to the server.
 */
public class Des3 {
    public static String encode(String plainText) throws Exception {
        return com.ksoft.security.Des3.encode(plainText);
    }
}
