/*
 * Computes MD5 digests as lowercase hex, and hashes parameter maps after building their sign
 * string through SignUtil.getSignString.
 */
package com.jallerex.android.common.httpconfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MD5 {
    /**
     * @return 小写 32 位十六进制
     */
    public static String getMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and formatting with %02x keeps leading zeros, so byte 0x0a
                // becomes "0a" and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is available on every Java platform, so this is not expected in practice.
            throw new RuntimeException(e);
        }
    }

    /**
     * 与 SignUtil 同样的签名串（值的 toString），返回其 MD5，大小写由调用方处理。
     */
    public static String SignObject(TreeMap<String, Object> map, String key) {
        Map<String, String> param = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Null values stay null and every other value uses toString, so Integer 3 becomes "3".
            param.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return getMD5(SignUtil.getSignString(param, key));
    }
}
