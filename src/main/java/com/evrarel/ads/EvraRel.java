/*
 * Static entry point for the in-house ad screens. init keeps the host activity in a static field
 * and starts loading ads for a country. The show methods launch one of three ad activities and
 * hand them parameters through static AdConfig fields instead of Intent extras. Callback variants
 * store the listener in the single AdConfig.callback slot before launching. Passing null instead
 * launches nothing and reports the last stored result to whatever listener is already stored.
 * Until init runs, mActivity is null and the launch methods do nothing.
 */
package com.evrarel.ads;

import activities.InterstitialActivity;
import activities.InterstitialCustomActivity;
import activities.ListActivity;

import android.app.Activity;
import android.content.Intent;

import config.AdConfig;

import events.InstallAlarm;
import events.StatisticsSender;

import ads.loading.AdLoader;

import objects.AdObject;

import ads.preferences.AdPreferences;

import ads.util.AdSelector;
import ads.util.CountryUtils;
import ads.util.MarketLauncher;

public class EvraRel {
    //ad maturity
    public static final String MATURITY_LOW = "0";
    /**
     * Maturity and type codes are strings and are passed unchanged to AdLoader and
     * AdConfig.appType.
     */
    public static final String MATURITY_MEDIUM = "1";
    public static final String MATURITY_HIGH = "2";

    //app type
    public static final String APPLICATION = "1";
    public static final String GAME = "2";

    //theme color
    public static final String THEME_COLOR_STYLE_BLACK = "0";
    public static final String THEME_COLOR_STYLE_WHITE = "1";

    //category
    public static final String NO_FILTER = "0";

    //data
    private static Activity mActivity;

    /**
     * Must run before any show method, because it sets the static activity those methods check.
     * AdsManager always passes APPLICATION as the type.
     */
    public static void init(Activity activity, String developerId,
                            String category, String maturity, String type) {
        mActivity = activity;
        AdConfig.appType = type;
        // A null category or maturity falls back to NO_FILTER and MATURITY_LOW.
        if (category == null) {
            category = NO_FILTER;
        }
        if (maturity == null) {
            maturity = MATURITY_LOW;
        }
        load(mActivity, developerId, category, maturity);
    }

    /**
     * When grantedCollectData is true, the country is detected and saved. Otherwise the last saved
     * country is reused, so a value saved earlier still applies later.
     */
    private static void load(final Activity activity, String developerId,
                             String category, String maturity) {
        AdPreferences pref = new AdPreferences(activity);
        String country;
        if (pref.grantedCollectData()) {
            country = CountryUtils.getCountryCode(activity);
            pref.setCountry(country);
        } else {
            country = pref.getCountry();
        }
        AdLoader loader = new AdLoader(activity, developerId, country, category, maturity);
        loader.load();
    }


    /**
     * Does not touch AdConfig.callback, so a listener stored by an earlier call stays in place.
     */
    public static void showInterstitial() {
        if (mActivity != null) {
            Intent adActivity = new Intent(mActivity, InterstitialActivity.class);
            mActivity.startActivity(adActivity);
        }
    }

    /**
     * AdsManager reads true as "go on to StartApp" and false in its exit flow as "finish the
     * activity".
     */
    public interface CallbackResponse {
        void onClose(boolean result);
    }

    /**
     * AdConfig.callback holds one listener, so a newer call replaces an older one. With a null
     * response the stored listener is called at once with AdConfig.interstitialResult.
     */
    public static void showInterstitial(CallbackResponse response) {
        if (mActivity != null) {
            if (response != null) {
                AdConfig.callback = response;
                Intent adActivity = new Intent(mActivity, InterstitialActivity.class);
                mActivity.startActivity(adActivity);
            } else {
                if (AdConfig.callback != null) {
                    AdConfig.callback.onClose(AdConfig.interstitialResult);
                }
            }
        }
    }

    /**
     * numberOfAds and layoutType are written to AdConfig before the activity starts.
     */
    public static void showCustomInterstitial(Integer numberOfAds, Integer layoutType) {
        if (mActivity != null) {
            AdConfig.numberOfAds = numberOfAds;
            AdConfig.layoutType = layoutType;
            Intent adActivity = new Intent(mActivity, InterstitialCustomActivity.class);
            mActivity.startActivity(adActivity);
        }
    }

    /**
     * A null response reports AdConfig.customInterstitialResult and leaves the stored numberOfAds
     * and layoutType unchanged.
     */
    public static void showCustomInterstitial(Integer numberOfAds, Integer layoutType, CallbackResponse response) {
        if (mActivity != null) {
            if (response != null) {
                AdConfig.callback = response;
                AdConfig.numberOfAds = numberOfAds;
                AdConfig.layoutType = layoutType;
                Intent adActivity = new Intent(mActivity, InterstitialCustomActivity.class);
                mActivity.startActivity(adActivity);
            } else {
                if (AdConfig.callback != null) {
                    AdConfig.callback.onClose(AdConfig.customInterstitialResult);
                }
            }
        }
    }

    public static void showList() {
        if (mActivity != null) {
            Intent adActivity = new Intent(mActivity, ListActivity.class);
            mActivity.startActivity(adActivity);
        }
    }

    /**
     * A null response reports AdConfig.listResult without opening the list.
     */
    public static void showList(CallbackResponse response) {
        if (mActivity != null) {
            if (response != null) {
                AdConfig.callback = response;
                Intent adActivity = new Intent(mActivity, ListActivity.class);
                mActivity.startActivity(adActivity);
            } else {
                if (AdConfig.callback != null) {
                    AdConfig.callback.onClose(AdConfig.listResult);
                }
            }
        }
    }

    /**
     * Skips the ad screens entirely. It picks one ad, marks its type "3", opens its store page,
     * sends a click statistic and starts an InstallAlarm with id 3001. Nothing happens if there is
     * no activity or AdSelector returns null.
     */
    public static void bannerDirectToStore() {
        if (mActivity != null) {
            AdObject ad = AdSelector.getAd(mActivity);
            if (ad != null) {
                ad.setAdType("3");
                MarketLauncher.go(mActivity, ad.getPackageName());
                new StatisticsSender(mActivity).click(ad.getDeveloperId(),
                        ad.getPlatform(), ad.getPackageName(), ad.getCountry(), ad.getAdType());
                new InstallAlarm(mActivity, 3001).startAlarm(ad.getPlatform(),
                        ad.getPackageName(), ad.getCountry(), ad.getAdType());
            }
        }
    }

    /**
     * Cycles 0 interstitial, 1 list, 2 custom, using a counter stored in AdPreferences. Values
     * above 2 are reset to 0 first. Example: stored 2 shows the custom screen and saves 3; the
     * next call resets to 0, shows the interstitial and saves 1. numberOfAds and layoutType matter
     * only in slot 2.
     */
    public static void showRandomAd(Integer numberOfAds, Integer layoutType) {
        AdPreferences pref = new AdPreferences(mActivity);
        if (pref.getAdType() > 2) {
            pref.saveAdType(0);
        }
        switch (pref.getAdType()) {
            case 0:
                if (mActivity != null) {
                    Intent adActivity = new Intent(mActivity, InterstitialActivity.class);
                    mActivity.startActivity(adActivity);
                }
                break;
            case 1:
                if (mActivity != null) {
                    Intent adActivity = new Intent(mActivity, ListActivity.class);
                    mActivity.startActivity(adActivity);
                }
                break;
            case 2:
                if (mActivity != null) {
                    AdConfig.numberOfAds = numberOfAds;
                    AdConfig.layoutType = layoutType;
                    Intent adActivity = new Intent(mActivity, InterstitialCustomActivity.class);
                    mActivity.startActivity(adActivity);
                }
                break;
            default:
                if (mActivity != null) {
                    Intent adActivity = new Intent(mActivity, InterstitialActivity.class);
                    mActivity.startActivity(adActivity);
                }
                break;
        }
        // The counter advances even when mActivity is null and nothing was shown.
        pref.saveAdType(pref.getAdType() + 1);
    }

    /**
     * Same rotation with a listener. With a null response, each slot reports its own stored result
     * (interstitial, list or custom) to AdConfig.callback instead of launching, and the counter
     * still advances.
     */
    public static void showRandomAd(Integer numberOfAds, Integer layoutType, CallbackResponse response) {
        AdPreferences pref = new AdPreferences(mActivity);
        if (pref.getAdType() > 2) {
            pref.saveAdType(0);
        }
        switch (pref.getAdType()) {
            case 0:
                if (mActivity != null) {
                    if (response != null) {
                        AdConfig.callback = response;
                        Intent adActivity = new Intent(mActivity, InterstitialActivity.class);
                        mActivity.startActivity(adActivity);
                    } else {
                        if (AdConfig.callback != null) {
                            AdConfig.callback.onClose(AdConfig.interstitialResult);
                        }
                    }
                }
                break;
            case 1:
                if (mActivity != null) {
                    if (response != null) {
                        AdConfig.callback = response;
                        Intent adActivity = new Intent(mActivity, ListActivity.class);
                        mActivity.startActivity(adActivity);
                    } else {
                        if (AdConfig.callback != null) {
                            AdConfig.callback.onClose(AdConfig.listResult);
                        }
                    }
                }
                break;
            case 2:
                if (mActivity != null) {
                    if (response != null) {
                        AdConfig.callback = response;
                        AdConfig.numberOfAds = numberOfAds;
                        AdConfig.layoutType = layoutType;
                        Intent adActivity = new Intent(mActivity, InterstitialCustomActivity.class);
                        mActivity.startActivity(adActivity);
                    } else {
                        if (AdConfig.callback != null) {
                            AdConfig.callback.onClose(AdConfig.customInterstitialResult);
                        }
                    }
                }
                break;
            default:
                if (mActivity != null) {
                    if (response != null) {
                        AdConfig.callback = response;
                        Intent adActivity = new Intent(mActivity, InterstitialActivity.class);
                        mActivity.startActivity(adActivity);
                    } else {
                        if (AdConfig.callback != null) {
                            AdConfig.callback.onClose(AdConfig.interstitialResult);
                        }
                    }
                }
                break;
        }
        pref.saveAdType(pref.getAdType() + 1);
    }

}
