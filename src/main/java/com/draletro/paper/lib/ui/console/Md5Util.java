/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters.
 */
package com.draletro.paper.lib.ui.console;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Util {

    public static String md5(@Nullable String content) {
        // Null or empty input yields null, while a missing MD5 algorithm yields an empty string,
        // so callers must handle both results.
        if (content == null || content.isEmpty()) return null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(content.getBytes(StandardCharsets.UTF_8));
            // 转换成16进制
            byte[] bytes = md5.digest();
            int i;
            StringBuilder stringBuilder = new StringBuilder();
            for (byte aByte : bytes) {
                i = aByte;
                // Bytes are signed, so negatives are shifted into 0 to 255 and values below 16 get
                // a leading zero: byte -1 becomes 255 and "ff", byte 10 becomes "0a".
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(i));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return "";
    }
}
