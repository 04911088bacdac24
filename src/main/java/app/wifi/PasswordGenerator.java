/*
 * Builds random keys from digits and lowercase letters drawn through a shared SecureRandom, cuts
 * them to the requested length, and uppercases either every character or only those at even
 * positions.
 */
package app.wifi;

import java.math.BigInteger;
import java.security.SecureRandom;

public class PasswordGenerator {
    public static final int UPPERCASE = 0;
    public static final int HALF_UPPERCASE = 1;

    private static final SecureRandom random = new SecureRandom();

    public static String generateKey(int length, int mode) {
        String key = "";
        // Each token has at most 25 base-36 characters and may be shorter, so the length must not
        // exceed the joined text or substring throws.
        for (int i = 0; i < 5; i++)
            key += randomToken();

        switch (mode) {
            case UPPERCASE:
                key = key.substring(0, length).toUpperCase();
                break;
            case HALF_UPPERCASE:
                key = toAlternatingCase(key);
                key = key.substring(0, length);
                break;
            default:
                key = key.substring(0, length).toUpperCase();
                break;
        }

        return key;
    }

    private static String randomToken() {
        return new BigInteger(128, random).toString(36);
    }

    private static String toAlternatingCase(String key) {
        String newKey = "";
        for (int i = 0; i < key.length(); i++) {
            // For example, "a1bc" becomes "A1Bc", and digits stay unchanged either way.
            if (i % 2 == 0)
                newKey += String.valueOf(key.charAt(i)).toUpperCase();
            else
                newKey += key.charAt(i);
        }
        return newKey;
    }
}
