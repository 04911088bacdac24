// Stand-in for the StartApp ad SDK, an outside ad service that is not rebuilt here: it shows no
// ads and leaves one log line (tag StartApp) a call; showSplash shows the custom screen it is
// given over the activity for a moment.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {
    static final String TAG = "StartApp";
    private static final int SPLASH_MILLIS = 2000;

    public StartAppAd(Context context) {
        Log.i(TAG, "new StartAppAd");
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i(TAG, "showSplash");
        final View splash = activity.getLayoutInflater().inflate(config.getCustomScreen(), null);
        activity.addContentView(splash, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) splash.getParent()).removeView(splash);
            }
        }, SPLASH_MILLIS);
    }

    /**
     * Only logs, where the real SDK would show an ad.
     */
    public void showAd() {
        Log.i(TAG, "showAd");
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }
}
