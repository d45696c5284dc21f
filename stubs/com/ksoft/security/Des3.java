/* Stand-in for the vendor 3DES helper com.ksoft.security.Des3: DESede/ECB/PKCS5Padding over UTF-8 text, Base64 out;
 * the key string's UTF-8 bytes, zero-padded or cut to 24 bytes, are the key. */
package com.ksoft.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des3 {
    /** The built-in key of the one-argument encode (the app's password key; server.BackendServer decodes with it). */
    private static final String DEFAULT_KEY = "miravia-jiangnan-appplat";

    public static String encode(String plainText) throws Exception {
        return encode(plainText, DEFAULT_KEY);
    }

    public static String encode(String plainText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
