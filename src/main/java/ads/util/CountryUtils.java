package ads.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryUtils {

    /**
     * Result is upper-cased, or an empty string when neither the SIM nor the locale gives a
     * country.
     */
    public static String getCountryCode(Context context) {

        /* SIM country first, device locale as fallback */
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso can be empty with no SIM; pickCountryCode turns null into an empty
        // string.
        String countryNetwork = pickCountryCode(telephonyManager.getSimCountryIso());

        if (countryNetwork.isEmpty()) {
            countryNetwork = pickCountryCode(Locale.getDefault().getCountry().toUpperCase());
        }

        return countryNetwork.toUpperCase();
    }

    /**
     * Picks the first entry with at least two characters from a comma-separated
     * list of country codes; the input itself is returned when it has no comma
     * or no such entry.
     *
     * @return country code, or an empty string for null or empty input
     */
    private static String pickCountryCode(String countryCodes) {

        String resultCode = "";

        if (countryCodes != null && !countryCodes.isEmpty()) {

            if (countryCodes.contains(",")) {

                boolean match = false;
                // Index of the first entry of length two or more; for example "x,de,fr" gives
                // "de".
                int index = 0;
                String[] bulkCodes = countryCodes.split(",");

                while (index < bulkCodes.length && !match) {
                    if (bulkCodes[index].length() >= 2) {
                        match = true;
                    } else {
                        index++;
                    }
                }

                if (match) {
                    resultCode = bulkCodes[index];
                } else {
                    // With no qualifying entry the whole input comes back, commas included; for
                    // example "a,b" stays "a,b".
                    resultCode = countryCodes;
                }
            } else {
                resultCode = countryCodes;
            }

        }

        return resultCode;
    }

}
