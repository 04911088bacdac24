/*
 * Entry screen that turns on Wi-Fi and creates the AdsManager that the other activities read
 * through the public static field. It shows the splash once the coarse-location permission
 * question is settled. The Start button opens MainActivity and sets startClicked, so the next
 * onRestart, when the user comes back, shows one ad. Lifecycle callbacks forward resume and pause
 * to the ads manager, and Back shows its exit ad instead of the default behavior.
 */
package com.dorroza.wifipasswordsecurity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import app.wifi.WifiScanner;

import com.evrarel.ads.AdsManager;

public class StartActivity extends AppCompatActivity {

    public static AdsManager adsManager;
    private static boolean startClicked=false;
    private Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        activity = this;

        // The scanner is used here only to switch Wi-Fi on, before anything else runs.
        WifiScanner wifiScanner = new WifiScanner(activity);
        wifiScanner.enableWifi();

        // adsManager must exist before showSplashWhenReady and the lifecycle callbacks, which use
        // it without null checks.
        initAds(savedInstanceState);

        // before super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }

        setContentView(R.layout.activity_start);

        showSplashWhenReady();

        setupButtons();
    }

    private void initAds(Bundle savedInstanceState) {
        // populate ads
        adsManager = new AdsManager(StartActivity.this,"YOUR_ADS_API_KEY" , "0", "0","YOUR_ADS_APP_ID", savedInstanceState, R.layout.ads_splash_layout, true);
    }

    private void showSplashWhenReady() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int result = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // onRequestPermissionsResult does not check this request code.
                int PERMISSION_ALL = 100;
                String[] PERMISSIONS = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
                ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_ALL);
            } else {     // perm granted
                adsManager.showSplash();
            }
        } else {     // before M, no runtime permission needed
            adsManager.showSplash();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The splash is shown whatever the user answered; when no request was needed,
        // showSplashWhenReady already showed it directly.
        adsManager.showSplash();

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setupButtons() {
        LinearLayout layoutGoToMarket = (LinearLayout) findViewById(R.id.linearLayoutGoToMarket);
        if(layoutGoToMarket!=null)
        {
            layoutGoToMarket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adsManager.showAd();
                }
            });
        }

        Button btnStart = (Button) findViewById(R.id.btnStart);
        if(btnStart!=null)
        {
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startClicked =true;
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // startClicked is static, so one Start tap yields one ad on the next restart; it is
        // ignored while the activity is finishing.
        if (!isFinishing()) {
            if(startClicked)
            {
                startClicked=false;
                adsManager.showAd();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume();   // resume the ad
    }

    @Override
    protected void onPause() {
        super.onPause();
        adsManager.onPause();    // pause the ad
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does only what showExitAd does.
        adsManager.showExitAd();  // show exit ad
    }

}
