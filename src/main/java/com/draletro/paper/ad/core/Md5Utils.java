/*
 * Hashes strings to lowercase hex MD5 and formats single bytes as two hex digits.
 */
package com.draletro.paper.ad.core;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Utils {

    @Nullable
    public static String md5(@Nullable String rawStr) {
        MessageDigest messageDigest;
        try {
            if (rawStr == null || rawStr.isEmpty()) {
                // Null or empty input gives null instead of a digest.
                return null;
            }
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(rawStr.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : bytes) {
                int parsed = (int) b;
                // Signed bytes are mapped to 0..255 and padded with a zero, so -1 becomes "ff" and
                // 10 becomes "0a". The 16-byte digest therefore gives 32 characters.
                if (b < 0) {
                    parsed += 256;
                }
                if (parsed < 16) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(parsed));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toHex(int i) {
        // Only the low byte is kept, so 300 gives "2c" and 5 gives "05".
        String hex = Integer.toHexString(i & 255);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
    }

}
