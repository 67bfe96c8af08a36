/*
 * Static wrappers around the Adjust SDK: the read-setup calls run first, then init builds the
 * config and starts Adjust. After that, onResume and onPause pass foreground and background
 * changes on to Adjust.
 */
package tracker;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;

/**
 * Adjust attribution behind EventManager.
 */
public class AdjustHelper {

    /**
     * Lets Adjust read the OAID, before init.
     */
    public static void preSetup() {
        AdjustOaid.readOaid();
    }

    /**
     * Lets Adjust read the IMEI, before init.
     */
    public static void extraSetup() {
        AdjustImei.readImei();
    }

    public static void init(Context context, String appToken, boolean debug) {
        AdjustConfig config = new AdjustConfig(context, appToken,
                debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        if (debug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.onCreate(config);
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }
}
