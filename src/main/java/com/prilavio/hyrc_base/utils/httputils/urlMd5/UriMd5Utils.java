/*
 * Computes MD5 hex digests that are used to sign requests. getMd5Token joins a map's entries in
 * the map's own iteration order and hashes the joined text, so a caller that needs a stable token
 * must pass an ordered map such as a TreeMap. The lazily created singleton holds no state.
 */
package com.prilavio.hyrc_base.utils.httputils.urlMd5;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 请求参数的 MD5 签名
 */

public class UriMd5Utils {

    private static UriMd5Utils instance;

    private UriMd5Utils() {
    }

    public static synchronized UriMd5Utils getInstance() {
        if (instance == null) {
            instance = new UriMd5Utils();
        }
        return instance;
    }

    /**
     * 32 位小写 MD5
     */
    private String getMD5(String s) {
        try {
            // The text is hashed as UTF-8 bytes; every Java platform must support MD5, so the
            // catch is not expected to run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff stops negative bytes from sign-extending, and %02x keeps leading zeros,
                // so the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 16 位 MD5（32 位的第 8 到 24 位）
     */
    public String getMD5_16(String s) {
        // Takes characters 8 to 23 of the 32-character hex text, which is the middle 8 bytes of
        // the digest.
        return getMD5(s).substring(8, 24);
    }

    /**
     * 按 map 自身的顺序拼接 "key=value&" 后取 MD5
     */
    public String getMd5Token(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // The trailing & is kept after the last pair; for example {a=1, b=2} hashes
            // "a=1&b=2&", and a null value appears as "null".
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        return getMD5(sb.toString());
    }
}
