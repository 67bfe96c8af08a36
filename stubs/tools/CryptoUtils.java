// Stand-in for the Pangle ad SDK (bytedance openadsdk): the request body envelope. The SDK encrypts its settings request; this stand-in wraps the body
// as {"cypher": 3, "message": base64(body)} and unwraps such a message, an encoding of the protocol, not of the project's strings.
package tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class CryptoUtils {
    public static JSONObject encrypt(JSONObject body) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("cypher", 3);
            envelope.put("message", Base64.encodeToString(body.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        } catch (JSONException ignored) {
        }
        return envelope;
    }

    public static String decrypt(String message) {
        try {
            return new String(Base64.decode(message, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
