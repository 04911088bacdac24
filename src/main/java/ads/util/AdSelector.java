/*
 * Picks ads from AdConfig.adObjects whose apps are not installed on the device. getAd rotates
 * through the list using a position saved in AdPreferences, so successive calls return successive
 * uninstalled apps and wrap around at the end. getAdList returns every uninstalled one, and both
 * return null when no list has been loaded.
 */
package ads.util;

import android.content.Context;

import java.util.ArrayList;

import ads.preferences.AdPreferences;

import config.AdConfig;

import objects.AdObject;

public class AdSelector {

    /**
     * Example with three ads, saved position 2, and ad 2 installed: the first scan runs to 3
     * without a choice, the position is reset to 0, and the second scan finds ad 0 uninstalled.
     * The recursive call then returns ad 0 and saves 1. If every app is installed, it saves 0 and
     * returns null.
     */
    public static AdObject getAd(Context context) {

        if (AdConfig.adObjects != null && AdConfig.adObjects.size() > 0) {

            AdPreferences adPreferences = new AdPreferences(context);

            int selectedAdPosition = adPreferences.getLastAdPosition();
            boolean choose = false;

            // A stored position can exceed the size of a newly loaded, shorter list.
            if (selectedAdPosition >= AdConfig.adObjects.size()) {
                selectedAdPosition = 0;
            }

            /*
            * Selecting a ad, first step
            * */
            while (selectedAdPosition < AdConfig.adObjects.size() && !choose) {
                if (!AppInstallChecker.appIsInstalled(context, AdConfig.adObjects.get(selectedAdPosition).getPackageName())) {
                    choose = true;
                } else {
                    selectedAdPosition++;
                }
            }

            /*
            * Selecting a ad in first step
            * */
            if (choose) {
                AdObject adObject = AdConfig.adObjects.get(selectedAdPosition);
                // Stores the index one past the returned ad, so the next call starts after it.
                adPreferences.saveAdPosition(++selectedAdPosition);
                return adObject;
            } else {
                // Reset position and try from the beginning
                adPreferences.saveAdPosition(0);

                /*
                  Check whether any ad in the list belongs to an app
                  that is not installed yet
                 */
                selectedAdPosition = 0;
                // This scan only decides whether recursion will succeed; without it, a list where
                // every app is installed would recurse without end.
                while (selectedAdPosition < AdConfig.adObjects.size() && !choose) {
                    if (!AppInstallChecker.appIsInstalled(context, AdConfig.adObjects.get(selectedAdPosition).getPackageName())) {
                        choose = true;
                    } else {
                        selectedAdPosition++;
                    }
                }

                /*
                * Select again starting from the reset position
                * */
                if (choose) {
                    return getAd(context);
                }

            }

        }
        return null;
    }

    /**
     * Returns null when no list is loaded and an empty list when every app is installed.
     */
    public static ArrayList<AdObject> getAdList(Context context) {

        ArrayList<AdObject> adObjects = null;
        if (AdConfig.adObjects != null) {
            adObjects = new ArrayList<>();
            for (int i = 0; i < AdConfig.adObjects.size(); i++) {
                if (!AppInstallChecker.appIsInstalled(context, AdConfig.adObjects.get(i).getPackageName())) {
                    adObjects.add(AdConfig.adObjects.get(i));
                }
            }
        }

        return adObjects;
    }

}
