/*
 * Takes the first non-empty code in that order, each exactly as the telephony service or Locale
 * gives it.
 */
package location;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Guesses the user's country: the SIM's country, else the network's, else the locale's.
 */
public class LocationHelper {

    public static String getPredictionLocationCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            if (!TextUtils.isEmpty(manager.getSimCountryIso())) {
                return manager.getSimCountryIso();
            }
            if (!TextUtils.isEmpty(manager.getNetworkCountryIso())) {
                return manager.getNetworkCountryIso();
            }
        }
        // Reached when there is no service or both telephony codes are empty; the locale's country
        // can itself be "" when the locale has none.
        return Locale.getDefault().getCountry();
    }
}
