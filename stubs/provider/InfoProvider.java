// Stand-in for the Pangle ad SDK (bytedance openadsdk): device information provider (the build fingerprint).
package provider;

import android.os.Build;

public class InfoProvider {
    private static final InfoProvider INSTANCE = new InfoProvider();

    public static InfoProvider getInstance() {
        return INSTANCE;
    }

    public String getValue() {
        return Build.FINGERPRINT;
    }
}
