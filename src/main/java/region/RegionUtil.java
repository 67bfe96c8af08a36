/*
 * Decides whether a country is outside the consent list, using the first locale of the app's
 * configuration, or the default locale when there is no context. It answers true only for a known
 * country that is not on the list.
 */
package region;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Where the privacy agreement must be asked. Users outside the regions with a consent law (the
 * EEA, the UK, Switzerland, China, South Korea) are exempt when the channel checks the region.
 */
public class RegionUtil {
    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH", "CN", "KR"));

    public static boolean isExempt(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry().toUpperCase(Locale.ENGLISH);
        // A locale with no country, such as plain "en", counts as not exempt; "US" is exempt and
        // "DE" is not.
        return !country.isEmpty() && !CONSENT_REGIONS.contains(country);
    }
}
