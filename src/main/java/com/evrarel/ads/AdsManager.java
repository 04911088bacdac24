/*
 * Decides which ad network serves each request and records the choice through
 * AdsManagerSharedPreferences. Both constructors hand the host activity to the static EvraRel
 * facade and build one StartAppUtils for it. showAd and showExitAd read the stored position,
 * dispatch to EvraRel or StartApp, and then write the next position, so successive calls run 1, 2,
 * 1, 2. The lifecycle and splash methods only forward to StartAppUtils.
 */
package com.evrarel.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * Alternates between EvraRel and StartApp ads, keeping the turn in shared preferences so it
 * survives restarts.
 */
public class AdsManager {
    /**
     * Highest rotation position. When the stored position is at or above this value, the next
     * stored position becomes 1.
     */
    private static final int ADS_NUMBER = 2;
    private Activity mActivity;
    private AdsManagerSharedPreferences prefs;
    private StartAppUtils startAppUtils;


    /**
     * Constructor for hosts that want a splash screen. savedInstanceState and
     * splashCustomScreenResId reach only StartAppUtils, for showSplash. EvraRel.init stores the
     * activity in a static field, so a second AdsManager sends every later EvraRel call to the
     * newer activity.
     */
    public AdsManager(Activity mActivity, String evrarelDeveloperId, String evrarelCategory, String evrarelMaturity,
                      String startAppDeveloperId, Bundle savedInstanceState, int splashCustomScreenResId, boolean homeAd) {
        this.mActivity = mActivity;
        this.prefs = new AdsManagerSharedPreferences(mActivity);
        EvraRel.init(mActivity, evrarelDeveloperId, evrarelCategory, evrarelMaturity, EvraRel.APPLICATION);
        this.startAppUtils = new StartAppUtils(mActivity, startAppDeveloperId, savedInstanceState, splashCustomScreenResId, homeAd);
    }

    /**
     * This constructor passes no splash layout, so StartAppUtils keeps a null layout and
     * showSplash does nothing.
     */
    public AdsManager(Activity mActivity, String evrarelDeveloperId, String evrarelCategory, String evrarelMaturity,
                      String startAppDeveloperId, boolean homeAd) {
        this.mActivity = mActivity;
        this.prefs = new AdsManagerSharedPreferences(mActivity);
        EvraRel.init(mActivity, evrarelDeveloperId, evrarelCategory, evrarelMaturity, EvraRel.APPLICATION);
        this.startAppUtils = new StartAppUtils(mActivity, startAppDeveloperId, homeAd);
    }

    public void showSplash() {
        startAppUtils.showSplash();
    }

    public void showAd() {
        System.out.println(prefs.getAdManagerPosition());
        // Position 1 shows the EvraRel interstitial and chains a StartApp ad only when the close
        // callback reports true; position 2 and any other value go straight to StartApp.
        switch (prefs.getAdManagerPosition()) {
            case 1:
                EvraRel.showInterstitial(new EvraRel.CallbackResponse() {
                    @Override
                    public void onClose(boolean action) {
                        if (action) {
                            startAppUtils.showAd();
                        }
                    }
                });
                break;
            case 2:
                startAppUtils.showAd();
                break;
            default:
                startAppUtils.showAd();
                break;
        }
        // The position advances right after dispatch, not inside the close callback, because
        // showInterstitial only starts an activity and returns. Example: stored 1 shows EvraRel
        // and stores 2, the next call shows StartApp and stores 1. A stored value below 1 falls to
        // the default branch and is incremented.
        if (prefs.getAdManagerPosition() >= ADS_NUMBER) {
            prefs.setAdManagerPosition(1);
        } else {
            prefs.setAdManagerPosition(prefs.getAdManagerPosition() + 1);
        }
    }

    /**
     * Exit variant of showAd. In position 1, a false close result finishes the activity directly,
     * and true hands off to StartApp's exit ad, which also finishes it. Position 2 also ends in
     * finish through StartAppUtils.showExitAd.
     */
    public void showExitAd() {
        switch (prefs.getAdManagerPosition()) {
            case 1:
                EvraRel.showInterstitial(new EvraRel.CallbackResponse() {
                    @Override
                    public void onClose(boolean action) {
                        if (action) {
                            startAppUtils.showExitAd();
                        } else {
                            mActivity.finish();
                        }
                    }
                });
                break;
            case 2:
                startAppUtils.showExitAd();
                break;
            default:
                startAppUtils.showAd();
                break;
        }
        if (prefs.getAdManagerPosition() >= ADS_NUMBER) {
            prefs.setAdManagerPosition(1);
        } else {
            prefs.setAdManagerPosition(prefs.getAdManagerPosition() + 1);
        }
    }

    /**
     * The host activity must call this and onPause from its own lifecycle methods so the shared
     * StartAppAd tracks them.
     */
    public void onResume() {
        startAppUtils.onResume();
    }

    public void onPause() {
        startAppUtils.onPause();
    }
}
