package config;

import android.graphics.Bitmap;

import com.evrarel.ads.EvraRel;

import java.util.ArrayList;
import java.util.HashMap;

import objects.AdObject;

/**
 * Shared state of the ad library: the loaded ads, their icons, the display settings and the
 * pending close callback with its result (true when the screen had no ad to show).
 */
public class AdConfig {

    public static String appType;
    public static String theme;
    public static ArrayList<AdObject> adObjects;

    /**
     * These are boxed, so they stay null until set, and unboxing them before then throws.
     */
    public static Integer numberOfAds;
    public static Integer layoutType;
    public static Integer portraitBackground;
    public static Integer landscapeBackground;

    public static EvraRel.CallbackResponse callback;
    /**
     * Each flag is set by its screen before the callback fires, so it belongs to the most recent
     * show only.
     */
    public static boolean interstitialResult;
    public static boolean customInterstitialResult;
    public static boolean listResult;

    /**
     * Icons are keyed by the ad's icon file name, e.g. "starnotes.png". The map is not
     * synchronized and lives until the process ends.
     */
    private static final HashMap<String, Bitmap> bitmapHashMap = new HashMap<>();

    public static HashMap<String, Bitmap> getBitmapHashMap() {
        return bitmapHashMap;
    }
}
