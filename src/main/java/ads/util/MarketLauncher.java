/*
 * Opens the store details page for a package through a market: URI view intent; any exception,
 * such as no activity handling that URI, is ignored.
 */
package ads.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MarketLauncher {

    public static void go(Activity activity, String appPackageName) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (Exception ignored) {

        }
    }

}
