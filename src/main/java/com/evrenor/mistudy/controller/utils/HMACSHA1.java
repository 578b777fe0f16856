/*
 * Signs a string with HMAC-SHA1 under a UTF-8 key and returns the 20-byte digest as 40 lowercase
 * hex characters.
 */
package com.evrenor.mistudy.controller.utils;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>描述：HMAC-SHA1签名，结果为小写十六进制字符串</p>
 */
public class HMACSHA1 {

    private static final String ALGORITHM = "HmacSHA1";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String data, String key) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            byte[] keyBytes = (key == null ? "" : key).getBytes(UTF_8);
            // HMAC pads a key with zero bytes, so an empty key (no token stored yet) signs as one zero
            // byte; SecretKeySpec refuses an empty array.
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, ALGORITHM));
            byte[] digest = mac.doFinal(data.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first, then low nibble, so leading zeros stay; for example, byte
                // 0x0A becomes "0a".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including null data, comes out as an unchecked IllegalStateException
            // instead of a result.
            throw new IllegalStateException(e);
        }
    }
}
