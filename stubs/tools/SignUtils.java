// Stand-in for the Pangle ad SDK (bytedance openadsdk): request signature: SHA-256 hex of the nonce string.
package tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignUtils {
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
