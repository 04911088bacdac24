/*
 * Exercises the bundled ad library under Robolectric against AdServer, which records the ad
 * requests and statistics posts the library sends. setUp resets the static AdConfig fields and the
 * recorded lists, because that state would otherwise reach the next test. It also sets the SIM
 * country to de. Network work runs off the main thread, so waitFor polls a condition while it both
 * advances the main looper and sleeps in real time. Most tests call loadAds first, because the
 * show calls read the ads and icons that loading puts into AdConfig.
 */
package com.evrarel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.InterstitialActivity;
import activities.InterstitialCustomActivity;
import activities.ListActivity;

import adserver.AdServer;

import ads.preferences.AdPreferences;
import ads.util.AdSelector;
import ads.util.CountryUtils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroza.wifipasswordsecurity.StartActivity;

import config.AdConfig;

import events.InstallAlarm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import objects.AdObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Package names of two served ads; the tests show Star Notes under STAR and Word Quest under
     * WORD.
     */
    private static final String STAR = "com.example.starnotes";
    private static final String WORD = "com.example.wordquest";

    private Application app;
    private TelephonyManager telephony;
    /**
     * Set by the close callbacks passed to the show calls.
     */
    private boolean closedWith;

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        AdServer.statistics.clear();
        AdServer.adRequests.clear();
        AdConfig.adObjects = null;
        AdConfig.callback = null;
        AdConfig.interstitialResult = false;
        AdConfig.theme = null;
        AdConfig.getBitmapHashMap().clear();
        app = RuntimeEnvironment.getApplication();
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The source of the DE country code that loaded ads and posts carry.
        shadowOf(telephony).setSimCountryIso("de");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms looper time plus a 50 ms sleep, about ten seconds,
        // before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the app, whose AdsManager loads the ads, and waits until every icon is in. */
    private StartActivity loadAds() throws InterruptedException {
        StartActivity host = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waits for three ads and all three of their icons.
        waitFor(() -> AdConfig.adObjects != null && AdConfig.adObjects.size() == 3 && AdConfig.getBitmapHashMap().size() == 3);
        return host;
    }

    private Map<String, String> posted(String keyCode, String type, String packageName) {
        // Locks the list while streaming it, because posts are recorded from another thread.
        synchronized (AdServer.statistics) {
            // Returns the first post that matches key_code, type and package_name, or null when
            // there is none.
            return AdServer.statistics.stream().filter(f -> keyCode.equals(f.get("key_code"))
                    && type.equals(f.get("type")) && packageName.equals(f.get("package_name"))).findFirst().orElse(null);
        }
    }

    private void waitForPost(String keyCode, String type, String packageName) throws InterruptedException {
        waitFor(() -> posted(keyCode, type, packageName) != null);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent intent = nextStarted();
        // Checks that the next started intent targets this type, then builds the activity from
        // that same intent so its extras reach it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean startAppLogged(String call) {
        return ShadowLog.getLogsForTag("StartApp").stream().anyMatch(l -> l.msg.equals(call));
    }

    @Test
    public void loadingFillsTheAdsWithTheCountryAndCachesTheIcons() throws Exception {
        // Seeds the preference cache with a bitmap 7 pixels wide under starnotes.png before
        // loading.
        new AdPreferences(app).putBitmap("starnotes.png", Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888));
        loadAds();
        // The first request the library sends asks for the ad list.
        assertEquals("get_advertising_ads", AdServer.adRequests.get(0).get("key_code"));
        AdObject ad = AdConfig.adObjects.get(2);
        assertEquals("Word Quest", ad.getName());
        assertEquals(WORD, ad.getPackageName());
        assertEquals("dev-2", ad.getDeveloperId());
        assertEquals("DE", ad.getCountry());
        // a cached icon is read from preferences; the others are fetched and cached
        assertEquals(7, AdConfig.getBitmapHashMap().get("starnotes.png").getWidth());
        // Icons not found in preferences are fetched at 512 pixels wide and are also written to
        // preferences.
        assertEquals(512, AdConfig.getBitmapHashMap().get("wordquest.png").getWidth());
        assertEquals(512, new AdPreferences(app).getBitmap("wordquest.png").getWidth());
    }

    @Test
    public void interstitialShowsTheAdReportsAClickAndClosesWithFalse() throws Exception {
        loadAds();
        // Starts as true, so the false assert below proves that the callback ran.
        closedWith = true;
        EvraRel.showInterstitial(result -> closedWith = result);
        InterstitialActivity activity = open(InterstitialActivity.class).get();
        assertEquals("Star Notes", text(activity, R.id.tvAppTitle));
        assertEquals("Notes that sync across your devices.", text(activity, R.id.tvDescription));
        // Interstitial posts carry type 1; in these tests the custom interstitial uses 2, the
        // banner 3 and the list 4.
        waitForPost("impression", "1", STAR);

        activity.findViewById(R.id.llClickInstall).performClick();
        // The click sets install alarm 1001; the other screens below use 2001, 3001 and 4001.
        assertTrue(new InstallAlarm(app, 1001).alarmExist());
        assertEquals("market://details?id=" + STAR, nextStarted().getDataString());
        waitForPost("click", "1", STAR);
        Map<String, String> click = posted("click", "1", STAR);
        assertEquals("dev-1", click.get("id_developer"));
        assertEquals("android", click.get("platform"));
        // The click post carries the ad's developer, the platform and the SIM country.
        assertEquals("DE", click.get("country_code"));

        activity.findViewById(R.id.ivClose).performClick();
        assertFalse(closedWith);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialFetchesAnIconMissingFromTheCache() throws Exception {
        loadAds();
        // Empties the icon cache, so the interstitial must fetch its own icon.
        AdConfig.getBitmapHashMap().clear();
        EvraRel.showInterstitial(result -> closedWith = result);
        ImageView icon = open(InterstitialActivity.class).get().findViewById(R.id.ivIconHd);
        waitFor(() -> icon.getDrawable() != null);
    }

    @Test
    public void withNoAdTheInterstitialClosesWithTrueAndAdsManagerFallsBackToStartApp() throws Exception {
        loadAds();
        // With no ads, the interstitial finishes at once and records true in interstitialResult,
        // and showAd falls back to the other network, which shows up in its log tag.
        AdConfig.adObjects.clear();
        StartActivity.adsManager.showAd();
        assertTrue(open(InterstitialActivity.class).get().isFinishing());
        assertTrue(AdConfig.interstitialResult);
        assertTrue(startAppLogged("showAd"));
    }

    @Test
    public void customInterstitialFollowsTheOrientationAndReportsAClick() throws Exception {
        loadAds();
        // White is used for the custom background in portrait and black in landscape.
        AdConfig.portraitBackground = R.color.gap_white_1001;
        AdConfig.landscapeBackground = R.color.gap_black_1001;
        EvraRel.showCustomInterstitial(1, 1, result -> closedWith = result);
        ActivityController<InterstitialCustomActivity> controller = open(InterstitialCustomActivity.class);
        InterstitialCustomActivity activity = controller.get();
        assertEquals("Star Notes", text(activity, R.id.tvAppTitle));
        ImageView background = activity.findViewById(R.id.ivBackground);
        assertEquals(Color.WHITE, ((ColorDrawable) background.getDrawable()).getColor());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance survives the rotation, yet the background switches to black.
        assertSame(activity, controller.get());
        assertEquals(Color.BLACK, ((ColorDrawable) background.getDrawable()).getColor());

        background.performClick();
        assertTrue(new InstallAlarm(app, 2001).alarmExist());
        waitForPost("impression", "2", STAR);
        waitForPost("click", "2", STAR);
    }

    @Test
    public void listShowsTheAdsNotInstalledReportsImpressionsAndClicks() throws Exception {
        loadAds();
        // Installing one of the three apps leaves two rows.
        shadowOf(app.getPackageManager()).addPackage("com.example.quicktorch");
        EvraRel.showList(result -> closedWith = result);
        ListView list = open(ListActivity.class).get().findViewById(R.id.lvAdList);
        assertEquals(2, list.getAdapter().getCount());
        waitForPost("impression", "4", STAR);
        waitForPost("impression", "4", WORD);

        // Row 1 is Word Quest, so its store page opens.
        shadowOf(list).performItemClick(1);
        assertEquals("market://details?id=" + WORD, nextStarted().getDataString());
        assertTrue(new InstallAlarm(app, 4001).alarmExist());
        waitForPost("click", "4", WORD);
    }

    @Test
    public void bannerDirectToStoreOpensTheStoreAndReportsAClick() throws Exception {
        loadAds();
        EvraRel.bannerDirectToStore();
        // Opens the first ad's store page directly, with no ad screen in between.
        assertEquals("market://details?id=" + STAR, nextStarted().getDataString());
        assertTrue(new InstallAlarm(app, 3001).alarmExist());
        waitForPost("click", "3", STAR);
    }

    @Test
    public void randomAdCyclesInterstitialListAndCustom() throws Exception {
        loadAds();
        // Successive random ads rotate through interstitial, list and custom, and then come back
        // to interstitial.
        Class<?>[] order = {InterstitialActivity.class, ListActivity.class, InterstitialCustomActivity.class, InterstitialActivity.class};
        for (Class<?> type : order) {
            EvraRel.showRandomAd(1, 1);
            assertEquals(type.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void adsManagerAlternatesThroughTheStoredPosition() throws Exception {
        StartActivity host = loadAds();
        AdsManagerSharedPreferences prefs = new AdsManagerSharedPreferences(app);
        StartActivity.adsManager.showAd();
        assertEquals(InterstitialActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After the library's interstitial is shown the stored position is 2; the next call uses
        // the other network and stores 1.
        assertEquals(2, prefs.getAdManagerPosition());
        StartActivity.adsManager.showAd();
        assertTrue(startAppLogged("showAd"));
        assertEquals(1, prefs.getAdManagerPosition());
        // an exit interstitial that showed an ad finishes the app when it closes
        StartActivity.adsManager.showExitAd();
        open(InterstitialActivity.class).get().onBackPressed();
        assertTrue(host.isFinishing());
        // The other network's back handling is not used when the interstitial showed an ad.
        assertFalse(startAppLogged("onBackPressed"));
    }

    @Test
    public void selectorGoesRoundSkippingInstalledApps() {
        AdConfig.adObjects = new ArrayList<>();
        for (String name : Arrays.asList("a", "b", "c")) {
            // Three ads whose package names are a, b and c; b is then marked as installed.
            AdConfig.adObjects.add(new AdObject("dev", "android", "DE", name, name, name + ".png", name));
        }
        shadowOf(app.getPackageManager()).addPackage("b");
        // The installed b is skipped, so the selector cycles a, c, a, c.
        for (String expected : Arrays.asList("a", "c", "a", "c")) {
            assertEquals(expected, AdSelector.getAd(app).getPackageName());
        }
        assertEquals(2, AdSelector.getAdList(app).size());
        // nothing left after the stored position: it starts again from the first
        shadowOf(app.getPackageManager()).addPackage("c");
        // With only a left, each call returns a.
        assertEquals("a", AdSelector.getAd(app).getPackageName());
        assertEquals("a", AdSelector.getAd(app).getPackageName());
        shadowOf(app.getPackageManager()).addPackage("a");
        // With every package installed there is no ad, and the list is empty.
        assertNull(AdSelector.getAd(app));
        assertTrue(AdSelector.getAdList(app).isEmpty());
    }

    @Test
    public void privacyDialogTurnsDataCollectionOff() throws Exception {
        loadAds();
        EvraRel.showInterstitial(result -> closedWith = result);
        InterstitialActivity activity = open(InterstitialActivity.class).get();
        // The info icon opens the privacy dialog once the looper runs.
        activity.findViewById(R.id.ivInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Data collection is enabled.", ((TextView) dialog.findViewById(R.id.tvEnableData)).getText().toString());
        // Stopping collection clears the grant, and the second info click shows no new dialog.
        dialog.findViewById(R.id.btnSopCollectData).performClick();
        assertFalse(new AdPreferences(app).grantedCollectData());
        activity.findViewById(R.id.ivInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // the country is no longer looked up: the saved one stays
        shadowOf(telephony).setSimCountryIso("fr");
        AdConfig.getBitmapHashMap().clear();
        EvraRel.init(activity, "dev", null, null, EvraRel.GAME);
        // Re-initialising and waiting for three icons means the second ad request has completed;
        // that request carries app_category 0.
        waitFor(() -> AdConfig.getBitmapHashMap().size() == 3);
        assertEquals("DE", AdConfig.adObjects.get(0).getCountry());
        assertEquals("0", AdServer.adRequests.get(1).get("app_category"));
    }

    @Test
    public void installAlarmChecksAgainUntilTheAppIsInstalledThenReportsIt() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        new InstallAlarm(app, 1001).startAlarm("android", WORD, "DE", "1");
        // The first check is scheduled about 30 seconds ahead, give or take two seconds.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 30000, alarm.getTriggerAtMs(), 2000);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Firing while the app is not installed schedules one more check.
        assertEquals(1, alarms.getScheduledAlarms().size());

        shadowOf(app.getPackageManager()).addPackage(WORD);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the app is installed, firing sends an install post without id_developer and
        // schedules nothing further.
        waitForPost("install", "1", WORD);
        assertFalse(posted("install", "1", WORD).containsKey("id_developer"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void darkThemeRecoloursTheAdScreens() throws Exception {
        loadAds();
        // The black theme makes the title white and turns the install area and the list background
        // black.
        AdConfig.theme = EvraRel.THEME_COLOR_STYLE_BLACK;
        EvraRel.showInterstitial(result -> closedWith = result);
        InterstitialActivity interstitial = open(InterstitialActivity.class).get();
        assertEquals(Color.WHITE, ((TextView) interstitial.findViewById(R.id.tvAppTitle)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) interstitial.findViewById(R.id.llClickInstall).getBackground()).getColor());
        EvraRel.showList(result -> closedWith = result);
        ListActivity list = open(ListActivity.class).get();
        assertEquals(Color.BLACK, ((ColorDrawable) list.findViewById(R.id.rlBackground).getBackground()).getColor());
    }

    @Test
    public void countryComesFromTheSimThenTheLocale() {
        // Worked cases: x,de,fr gives DE and a,b gives A,B. An empty SIM value falls back to the
        // default locale, so France gives FR.
        shadowOf(telephony).setSimCountryIso("x,de,fr");
        assertEquals("DE", CountryUtils.getCountryCode(app));
        shadowOf(telephony).setSimCountryIso("a,b");
        assertEquals("A,B", CountryUtils.getCountryCode(app));
        shadowOf(telephony).setSimCountryIso("");
        Locale.setDefault(Locale.FRANCE);
        assertEquals("FR", CountryUtils.getCountryCode(app));
    }
}
