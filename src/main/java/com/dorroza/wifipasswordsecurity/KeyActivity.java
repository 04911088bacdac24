/*
 * Shows the details of one network received in the "wifi_object" intent extra and a password
 * obtained from WifiScanner.getPassword for the mode chosen in a spinner. The refresh icon asks
 * for a new password with the current mode. The button copies the shown text to the clipboard and
 * opens the system Wi-Fi settings. Two static fields track returns from settings, so onResume
 * alternates between an ad and a vote prompt. Without the extra the activity finishes at once, and
 * the shared StartActivity.adsManager is null-checked before every use.
 */
package com.dorroza.wifipasswordsecurity;

import alertdialogs.AlertDialogVote;
import alertdialogs.VoteStatus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.wifi.WifiScanner;

import object.Wifi;

public class KeyActivity extends AppCompatActivity {

    private TextView passwordView;
    private WifiScanner passwordGenerator;
    /**
     * Spinner position last selected. It is read only when a password is requested, so picking a
     * new mode does not change the shown password until refresh is tapped.
     */
    private int selectedMode=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key);

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Wifi Password Security");
            toolbar.setTitleTextColor(Color.BLACK);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        }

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

        // Both checks guard against a launch without the extra; in that case the else branch
        // finishes the activity and none of the views below are wired.
        if (getIntent() != null && getIntent().getParcelableExtra("wifi_object") != null) {
            Wifi selectedWifi = getIntent().getParcelableExtra("wifi_object");

            passwordGenerator = new WifiScanner(KeyActivity.this);

            TextView textViewWifiTitle = (TextView) findViewById(R.id.txtWifiTitle);
            if (textViewWifiTitle != null)
                textViewWifiTitle.setText("WIFI SID " + selectedWifi.getSid());

            TextView textViewWifiChannel = (TextView) findViewById(R.id.txtWifiSub);
            if (textViewWifiChannel != null)
                textViewWifiChannel.setText("CHANNEL " + selectedWifi.getChannel());

            TextView textViewSecurityLevel = (TextView) findViewById(R.id.txtWifiSub1);
            if (textViewSecurityLevel != null)
                textViewSecurityLevel.setText("SECURITY LEVEL " + selectedWifi.getSecurityType());

            TextView textViewMac = (TextView) findViewById(R.id.txtWifiSub2);
            if (textViewMac != null)
                textViewMac.setText("MAC " + selectedWifi.getMac().toUpperCase());

            TextView textViewHertz = (TextView) findViewById(R.id.txtWifiSub3);
            if (textViewHertz != null)
                textViewHertz.setText("FREQUENCY " + selectedWifi.getFrequency() + "Hz");

            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.wifi_modes, R.layout.spinner_item);

            Spinner spinner = (Spinner) findViewById(R.id.spinnerWifis);
            if (spinner != null) {
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Only records the mode; no password is regenerated here.
                        selectedMode = pos;
                    }
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            passwordView = (TextView) findViewById(R.id.textViewPassword);
            if (passwordView != null) {
                // Generated once while selectedMode is still 0, because the spinner delivers its
                // selection callback later; other modes take effect through the refresh icon.
                String password = passwordGenerator.getPassword(selectedMode);
                passwordView.setText(password);
            }

            ImageView imageViewRefresh = (ImageView) findViewById(R.id.imageViewRefreshKey);
            if (imageViewRefresh != null) {
                imageViewRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password = passwordGenerator.getPassword(selectedMode);
                        passwordView.setText(password);
                    }
                });
            }

            Button btnGetPassword = (Button) findViewById(R.id.btnGetPassword);
            if (btnGetPassword != null) {
                btnGetPassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies whatever the view currently shows, so the clipboard holds the
                        // latest refreshed password.
                        copyToClipboard(passwordView.getText().toString());

                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        // The settings screen is started and the flag set only when some activity
                        // handles the intent; otherwise onResume adds nothing.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            openedWifiSettings = true;
                            startActivity(intent);
                        }
                    }
                });
            }
        }
        else
        {
            finish();
        }

    }

    /**
     * Puts the text on the system clipboard as a plain-text clip labelled "password" and confirms
     * with a short toast.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("password", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(KeyActivity.this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Static, so both values outlive a single KeyActivity instance; resumeCount grows only on
     * returns from Wi-Fi settings, not on every resume.
     */
    private static boolean openedWifiSettings = false;
    private static int resumeCount =0;
    @Override
    protected void onResume() {
        super.onResume();

        if(StartActivity.adsManager!=null)
            StartActivity.adsManager.onResume();

        if(openedWifiSettings)
        {

            // Odd counts show an ad; even counts, and odd counts with no ads manager, fall to the
            // vote prompt. For example, the first return has count 0 and gives the vote dialog if
            // the user has not voted, the second has count 1 and gives an ad, and the third has
            // count 2 and gives the vote dialog again.
            if(resumeCount%2==1 && StartActivity.adsManager!=null )
                StartActivity.adsManager.showAd();
            else {
                // for vote
                VoteStatus status = new VoteStatus(KeyActivity.this);
                if (status.isUserVote()==false) {
                    AlertDialogVote dialogVote = new AlertDialogVote();
                    dialogVote.show(getFragmentManager(),"");
                }
            }

            // Clearing the flag keeps ordinary later resumes from triggering the ad or vote logic;
            // the counter advances once per handled return.
            openedWifiSettings = false;
            resumeCount++;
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
        super.onBackPressed();

    }
}
