// Stand-in for the StartApp ad SDK, an outside ad service that is not rebuilt here: it shows no
// ads and leaves one log line (tag StartApp) a call, so a run can see which path was taken.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
        Log.i(StartAppAd.TAG, "init " + appId + " returnAds=" + returnAds);
    }
}
