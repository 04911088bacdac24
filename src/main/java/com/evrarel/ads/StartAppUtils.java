/*
 * Holds one StartAppAd for the host activity, set up after StartApp SDK initialisation. The splash
 * needs the layout and saved state that only the longer constructor supplies, and the exit path
 * closes the activity.
 */
package com.evrarel.ads;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

public class StartAppUtils {
    private Activity mActivity;
    private Bundle mSavedInstanceState;
    private Integer mCustomLayout;
    private StartAppAd startAppAd;


    /**
     * AdsManager passes an int resource id here, so through it the layout is never null and
     * showSplash always runs.
     */
    public StartAppUtils(final Activity activity, String developerId, Bundle savedInstanceState, Integer customLayout, boolean homeAd) {
        this.mActivity = activity;
        this.mCustomLayout = customLayout;
        this.mSavedInstanceState = savedInstanceState;
        StartAppSDK.init(activity, developerId, homeAd);
        startAppAd = new StartAppAd(mActivity);
    }

    public StartAppUtils(final Activity activity, String developerId, boolean homeAd) {
        this.mActivity = activity;
        StartAppSDK.init(activity, developerId, homeAd);
        startAppAd = new StartAppAd(mActivity);
    }

    public void showSplash() {
        if (mCustomLayout != null) {
            StartAppAd.showSplash(mActivity, mSavedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.USER_DEFINED)
                            .setCustomScreen(mCustomLayout));
        }
    }

    /**
     * A new ad is requested right after showing, so the next call has one ready.
     */
    public void showAd() {
        startAppAd.showAd();
        startAppAd.loadAd();
    }

    /**
     * finish follows onBackPressed unconditionally, so this always ends the activity.
     */
    public void showExitAd() {
        startAppAd.onBackPressed();
        mActivity.finish();
    }

    public void onResume() {
        startAppAd.onResume();
    }

    public void onPause() {
        startAppAd.onPause();
    }
}
