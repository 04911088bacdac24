/*
 * Drives the app's screens under Robolectric: the start screen, the network list, the key screen,
 * the live wallpaper, the banner areas and the scanner itself. Each test works on the shared
 * Application and its shadowed WifiManager. It feeds in scan results built by scan() and reads
 * back the intents the screens start. nextStarted() pops started intents one at a time, so the
 * assertions must consume them in the order the screens start them. idle() drains the main-looper
 * tasks that dialogs and handler posts need before they can be checked.
 */
package com.dorroza.wifipasswordsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import activities.InterstitialActivity;

import alertdialogs.VoteStatus;

import app.wifi.WifiScanner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import object.Wifi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private Application app;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Builds a fake scan result; the BSSID ends in the SSID's length, so "Home" gets
     * aa:bb:cc:dd:ee:4.
     */
    private static ScanResult scan(String ssid, String capabilities, int frequency, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "aa:bb:cc:dd:ee:" + ssid.length();
        result.capabilities = capabilities;
        result.frequency = frequency;
        result.level = level;
        return result;
    }

    /**
     * Runs every main-looper task that is already due, without moving the clock; this is enough to
     * commit dialog fragments.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Removes and returns the oldest started intent, or null when none is queued.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private ActivityController<StartActivity> start() {
        return Robolectric.buildActivity(StartActivity.class).setup();
    }

    /**
     * The values in this extra feed the texts checked in the key screen test, for example channel
     * 6 and frequency 2437.
     */
    private ActivityController<KeyActivity> keyScreen() {
        Intent intent = new Intent(app, KeyActivity.class)
                .putExtra("wifi_object", new Wifi("Home", "aa:bb:cc:00:11:22", "WPA2", "2437", "-50", "6", 0));
        return Robolectric.buildActivity(KeyActivity.class, intent).setup();
    }

    @Test
    public void startScreenEnablesWifiAsksLocationOpensListAndShowsAds() {
        // Wi-Fi starts off, so the assertion below shows that the start screen turned it on.
        wifiManager.setWifiEnabled(false);
        ActivityController<StartActivity> controller = start();
        StartActivity activity = controller.get();
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Passes request code 100 and a grant result of 0, which is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0});
        assertTrue(ShadowLog.getLogsForTag("StartApp").stream().anyMatch(l -> l.msg.equals("showSplash")));

        // The start button queues MainActivity as the first started intent.
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
        // coming back after Start shows an ad: EvraRel's interstitial on the first turn
        controller.pause().stop().restart().start().resume();
        assertEquals(InterstitialActivity.class.getName(), className(nextStarted()));
        // back shows the exit ad: StartApp's on the second turn, which finishes the activity
        activity.onBackPressed();
        assertTrue(ShadowLog.getLogsForTag("StartApp").stream().anyMatch(l -> l.msg.equals("onBackPressed")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiListShowsScansSavesOpenNetworksOpensKeyScreenAndStopsOnBack() {
        // Without this grant the scanner lists nothing, as
        // scannerWithoutLocationPermissionListsNothing shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // One secured network and one open network, whose capabilities carry only [ESS].
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Home", "[WPA2-PSK-CCMP][ESS]", 2437, -45), scan("Cafe", "[ESS]", 2412, -75)));
        start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listViewWifis);
        assertEquals(2, list.getAdapter().getCount());
        // Only the open network is saved, with its SSID wrapped in double quotes, the form
        // WifiConfiguration uses for SSIDs.
        assertEquals("\"Cafe\"", wifiManager.getConfiguredNetworks().get(0).SSID);
        assertEquals(1, wifiManager.getConfiguredNetworks().size());

        shadowOf(list).performItemClick(0);
        Intent intent = nextStarted();
        assertEquals(KeyActivity.class.getName(), className(intent));
        // Row 0 is Home, so the list keeps the order of the scan results.
        assertEquals("Home", ((Wifi) intent.getParcelableExtra("wifi_object")).getSid());

        // rescans on a timer until back stops it
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Home", "[WPA2]", 2437, -45)));
        // Six seconds covers one 5000 ms rescan, which replaces the two rows with the single new
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, list.getAdapter().getCount());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("A", "[WEP]", 2412, -30), scan("B", "[WEP]", 2412, -30)));
        // After back, two new results and another six seconds leave the count at 1, which shows
        // that no further rescan ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void wifiListWithGpsOffOffersLocationSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With the GPS provider off, the list screen shows the location dialog.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the dialog fragment's transaction run so that the dialog exists.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void keyScreenShowsDetailsMakesKeysCopiesThemAndAsksForAVote() {
        start();
        // Registers an activity that answers ACTION_WIFI_SETTINGS with the default category, so
        // that intent resolves in the shadow package manager.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.WifiSettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_WIFI_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);

        ActivityController<KeyActivity> controller = keyScreen();
        KeyActivity activity = controller.get();
        assertEquals("WIFI SID Home", ((TextView) activity.findViewById(R.id.txtWifiTitle)).getText().toString());
        assertEquals("CHANNEL 6", ((TextView) activity.findViewById(R.id.txtWifiSub)).getText().toString());
        assertEquals("SECURITY LEVEL WPA2", ((TextView) activity.findViewById(R.id.txtWifiSub1)).getText().toString());
        // The MAC from the extra is shown in upper case, and the frequency gets an Hz suffix.
        assertEquals("MAC AA:BB:CC:00:11:22", ((TextView) activity.findViewById(R.id.txtWifiSub2)).getText().toString());
        assertEquals("FREQUENCY 2437Hz", ((TextView) activity.findViewById(R.id.txtWifiSub3)).getText().toString());
        Spinner spinner = activity.findViewById(R.id.spinnerWifis);
        // Eight key types are offered; index 7, selected below, gives a 63-character key.
        assertEquals(8, spinner.getAdapter().getCount());
        TextView password = activity.findViewById(R.id.textViewPassword);
        // The first key shown has five upper-case letters or digits, the same length as mode 0 in
        // keyModesGiveTheirLengthsAndCase.
        assertTrue(password.getText().toString().matches("[0-9A-Z]{5}"));

        spinner.setSelection(7);
        // Lets the spinner's selection callback run before the refresh click.
        idle();
        activity.findViewById(R.id.imageViewRefreshKey).performClick();
        assertEquals(63, password.getText().length());

        // One click copies the key to the clipboard, shows the copied toast and starts the Wi-Fi
        // settings intent.
        activity.findViewById(R.id.btnGetPassword).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(password.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());

        // back from the settings: the vote dialog; rating opens the store and records the vote
        controller.pause().resume();
        // Drains the looper so the vote dialog is showing before it is read.
        idle();
        AlertDialog vote = (AlertDialog) ShadowDialog.getLatestDialog();
        vote.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        // The rate button wrote true to VoteStatus before this check.
        assertTrue(new VoteStatus(app).isUserVote());

        // the next return shows an ad instead
        activity.findViewById(R.id.btnGetPassword).performClick();
        // Discards the settings intent so that the next intent read is the ad.
        nextStarted();
        controller.pause().resume();
        assertEquals(InterstitialActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void keyScreenWithoutAWifiFinishes() {
        // Built with no wifi_object extra, the key screen finishes during setup.
        assertTrue(Robolectric.buildActivity(KeyActivity.class).setup().get().isFinishing());
    }

    @Test
    public void wallpaperRedrawsEvery500msWhileVisible() {
        // onCreateEngine returns the engine whose drawing schedule is checked below.
        WallpaperService.Engine engine = Robolectric.setupService(WallService.class).onCreateEngine();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        engine.onVisibilityChanged(true);
        Duration next = looper.getNextScheduledTaskTime();
        // Becoming visible schedules a redraw 500 ms from now.
        assertEquals(SystemClock.uptimeMillis() + 500, next.toMillis());
        looper.idleFor(Duration.ofMillis(500));
        // Running that redraw schedules the next one a further 500 ms later.
        assertEquals(next.toMillis() + 500, looper.getNextScheduledTaskTime().toMillis());
        engine.onVisibilityChanged(false);
        // Duration.ZERO means no task is queued, so hiding the wallpaper removed the pending
        // redraw.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    @Test
    public void bannerAreaOnEachScreenShowsAnAd() {
        StartActivity startActivity = start().get();
        // The start screen's banner area opens the ad library's interstitial.
        startActivity.findViewById(R.id.linearLayoutGoToMarket).performClick();
        assertEquals(InterstitialActivity.class.getName(), className(nextStarted()));
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.linearLayoutGoToMarket).performClick();
        // The list screen's banner area goes to the other ad network, which shows up through its
        // log tag.
        assertTrue(ShadowLog.getLogsForTag("StartApp").stream().anyMatch(l -> l.msg.equals("showAd")));
        keyScreen().get().findViewById(R.id.linearLayoutGoToMarket).performClick();
        assertEquals(InterstitialActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void scannerReadsSecurityChannelAndSignal() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Worked cases: [WEP] gives WEP, [WPA-PSK] gives WPA, [WPA2-PSK] and [WPA2] give WPA2, and
        // [ESS] gives OPEN. For channels, 2412, 2437 and 2472 MHz give 1, 6 and 13, while 5180 and
        // 2484 give -1.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scan("a", "[WEP]", 2412, -30), scan("b", "[WPA-PSK]", 2472, -40), scan("c", "[WPA2-PSK]", 5180, -60),
                scan("d", "[ESS]", 2484, -70), scan("e", "[WPA2]", 2437, -80), scan("f", "[WPA2]", 2437, -81)));
        WifiScanner scanner = new WifiScanner(app);
        List<Wifi> list = scanner.getWifiListInfo();
        String[] security = {"WEP", "WPA", "WPA2", "OPEN", "WPA2", "WPA2"};
        String[] channel = {"1", "13", "-1", "-1", "6", "6"};
        // By signal level: -30 gives full, -40 high, -60 medium, -70 and -80 low, and -81 none.
        int[] icon = {R.mipmap.ic_wifi_full_signal, R.mipmap.ic_wifi_hight_signal, R.mipmap.ic_wifi_medium_signal,
                R.mipmap.ic_wifi_low_signal, R.mipmap.ic_wifi_low_signal, R.mipmap.ic_wifi_none_signal};
        for (int i = 0; i < 6; i++) {
            assertEquals(security[i], list.get(i).getSecurityType());
            assertEquals(channel[i], list.get(i).getChannel());
            assertEquals(icon[i], list.get(i).getSignalIcon());
        }
        // an open network already saved is not saved twice
        scanner.getWifiListInfo();
        // Only network d is open; two scans still leave one saved configuration.
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
    }

    @Test
    public void scannerWithoutLocationPermissionListsNothing() {
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("a", "[ESS]", 2412, -30)));
        // Without the location permission, the scan gives an empty list and saves nothing.
        assertTrue(new WifiScanner(app).getWifiListInfo().isEmpty());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void keyModesGiveTheirLengthsAndCase() {
        WifiScanner scanner = new WifiScanner(app);
        // The expected key length for each mode index from 0 to 8.
        int[] lengths = {5, 13, 16, 29, 8, 20, 33, 63, 10};
        for (int mode = 0; mode < lengths.length; mode++) {
            String key = scanner.getPassword(mode);
            assertEquals(lengths[mode], key.length());
            for (int i = 0; i < key.length(); i++) {
                char c = key.charAt(i);
                // Modes 0 to 3 and mode 8 are all upper case. The other modes alternate: upper
                // case at even indexes and lower case at odd ones. Digits pass either check.
                boolean upper = mode < 4 || mode == 8 || i % 2 == 0;
                // The key is used as the failure message, so a failing case shows the whole key.
                assertEquals(key, upper ? Character.toUpperCase(c) : Character.toLowerCase(c), c);
            }
        }
    }
}
