/*
 * Lists networks through a WifiAdapter built on a WifiScanner and opens KeyActivity for the tapped
 * entry, passing the Wifi object as the "wifi_object" extra. A tap sets the static adPending flag,
 * so the next onResume, on return from KeyActivity, shows one ad. On Android M and later a dialog
 * asking to enable GPS appears when coarse location is granted but the GPS provider is off. Back
 * stops the adapter's scan before finishing.
 */
package com.dorroza.wifipasswordsecurity;

import alertdialogs.AlertDialogGpsEnable;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import adapters.WifiAdapter;

import app.wifi.WifiScanner;

import object.Wifi;

public class MainActivity extends AppCompatActivity {

    private static boolean adPending = false;
    private WifiScanner wifiHelper;
    private WifiAdapter wifiAdapter;
    private LocationManager locationManager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both objects are created before initViews, which needs them: the adapter is built on the
        // scanner, and the GPS check reads locationManager.
        wifiHelper = new WifiScanner(MainActivity.this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        wifiAdapter = new WifiAdapter(MainActivity.this,R.layout.custom_adapter,wifiHelper);

        initViews();
    }

    private void initViews() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }

        setContentView(R.layout.activity_main);

        // toolbar codes
        setupToolbar();

        // ads
        LinearLayout layoutGoToMarket = (LinearLayout) findViewById(R.id.linearLayoutGoToMarket);
        if(layoutGoToMarket!=null)
        {
            layoutGoToMarket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(StartActivity.adsManager!=null)
                        StartActivity.adsManager.showAd();
                }
            });
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int result = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                // The dialog appears only when GPS is off and the permission is already granted;
                // with the permission denied nothing is shown.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false
                        && result ==  PackageManager.PERMISSION_GRANTED) {
                    AlertDialogGpsEnable gpsEnable = new AlertDialogGpsEnable();
                    gpsEnable.show(getFragmentManager(),"");
                }

        }
        ListView listViewWifis = (ListView) findViewById(R.id.listViewWifis);
        if(listViewWifis != null) {
            listViewWifis.setAdapter(wifiAdapter);
            listViewWifis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(wifiAdapter != null)
                    {
                        // Set before KeyActivity starts, so this activity's onResume on return
                        // shows exactly one ad.
                        adPending =true;
                        Wifi selectedWifi = wifiAdapter.getItem(position);

                        Intent intent = new Intent(MainActivity.this,KeyActivity.class);
                        intent.putExtra("wifi_object",selectedWifi);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Wifi Password Security");
            toolbar.setTitleTextColor(Color.BLACK);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(StartActivity.adsManager!=null)
            StartActivity.adsManager.onResume();

        // The flag is cleared only when an ad is actually shown; with no ads manager it stays set
        // until a later resume.
        if(adPending && StartActivity.adsManager!=null) {
            StartActivity.adsManager.showAd();
            adPending=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(StartActivity.adsManager!=null)
            StartActivity.adsManager.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; stopScanAndFinish both stops the adapter's scan and
        // finishes.
        stopScanAndFinish();
    }

    private void stopScanAndFinish() {
        wifiAdapter.stopScanList();
        finish();
    }
}
