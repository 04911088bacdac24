/*
 * Shows a full-screen interstitial whose tappable area is a background image picked by screen
 * orientation, and reports impressions and clicks. onCreate restores the ad from the bundle or
 * asks AdSelector for one, fills the icon and texts, picks the background and wires the close,
 * background and info views. The chosen background view is kept in a field so
 * onConfigurationChanged can swap the image when orientation changes without recreating the
 * activity. An impression is sent only on a fresh start, and the close button, the back key and a
 * missing ad all exit through closeInterstitial.
 */
package activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evrarel.ads.EvraRel;
import com.evrarel.ads.R;

import dialogs.AlertDialogPrivacy;

import ads.preferences.AdPreferences;
import ads.util.AdSelector;
import ads.util.ColorUtils;
import ads.util.MarketLauncher;

import config.AdConfig;

import events.InstallAlarm;
import events.StatisticsSender;

import objects.AdObject;

public class InterstitialCustomActivity extends AppCompatActivity {

    /**
     * Stays null when neither the bundle nor AdSelector supplies an ad, which makes onCreate close
     * the activity.
     */
    private AdObject ad;
    /**
     * Created only when an ad exists; the background click and the impression call use it.
     */
    private StatisticsSender adTracker;
    /**
     * Kept as a field because onConfigurationChanged and the dark-theme block both need it after
     * the lookup inside the ad branch; it stays null when there is no ad.
     */
    private ImageView backgroundView;
    /**
     * Keeps this activity for MarketLauncher.go, since inside the anonymous listeners "this" is
     * the listener.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gap_ac);


        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getActionBar() != null) {
            getActionBar().hide();
        }


        // After recreation the same ad is reused instead of picking a new one, so the user keeps
        // seeing the ad already counted.
        if (savedInstanceState != null) {
            ad = savedInstanceState.getParcelable("ad_object");
        } else {
            ad = AdSelector.getAd(this);
        }

        ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);
        TextView tvName = (TextView) findViewById(R.id.tvAppTitle);
        TextView tvDescription = (TextView) findViewById(R.id.tvDescription);



        if (ad != null) {
            activity = this;

            // Set before tracking so every call below passes "2" as the ad type, which differs
            // from the plain interstitial's "1".
            ad.setAdType("2");
            adTracker = new StatisticsSender(this);

            // A bitmap held in AdConfig's map under the icon name is used directly; on a miss
            // Picasso loads it from a fixed base address plus that name.
            Bitmap bitmap = AdConfig.getBitmapHashMap().get(ad.getIcon());
            ImageView ivIconHdr = (ImageView) findViewById(R.id.ivIconHd);
            if (ivIconHdr != null) {
                if (bitmap == null) {
                    String url = "https://cdn.adicons.example/assets/images/apps/icon/" + ad.getIcon();
                    Picasso.with(this).load(url).into(ivIconHdr);
                } else {
                    ivIconHdr.setImageBitmap(bitmap);
                }
            }

            if (ivClose != null) {
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeInterstitial();
                    }
                });
            }

            if (tvName != null) {
                tvName.setText(ad.getName());
            }

            if (tvDescription != null) {
                tvDescription.setText(ad.getDescription());
            }

            backgroundView = (ImageView) findViewById(R.id.ivBackground);
            if (backgroundView != null) {

                // The AdConfig backgrounds are optional resource ids, and null means none was
                // configured. A configured portrait image is used only in portrait and a landscape
                // image only in landscape; for example, landscape with only a portrait image set
                // falls through to transparent.
                int orientation = getResources().getConfiguration().orientation;
                if (AdConfig.portraitBackground != null && (orientation == Configuration.ORIENTATION_PORTRAIT)) {
                    backgroundView.setImageResource(AdConfig.portraitBackground);
                } else if (AdConfig.landscapeBackground != null && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    backgroundView.setImageResource(AdConfig.landscapeBackground);
                } else {
                    backgroundView.setImageResource(android.R.color.transparent);
                }

                backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole background image is the install target: the click is recorded
                        // and the InstallAlarm (2001 as its second argument) is started before
                        // MarketLauncher opens the package.
                        adTracker.click(ad.getDeveloperId(), ad.getPlatform(), ad.getPackageName(), ad.getCountry(), ad.getAdType());
                        new InstallAlarm(getApplicationContext(), 2001).startAlarm(ad.getPlatform(), ad.getPackageName(), ad.getCountry(), ad.getAdType());
                        MarketLauncher.go(activity, ad.getPackageName());
                    }
                });
            }

            if (ivInfo != null) {
                ivInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdPreferences preferences = new AdPreferences(getApplicationContext());
                        // The privacy dialog opens only when AdPreferences reports that data
                        // collection was granted.
                        if (preferences.grantedCollectData()) {
                            AlertDialogPrivacy alertDialog = new AlertDialogPrivacy();
                            alertDialog.show(getFragmentManager(), "");
                        }
                    }
                });
            }

            // A restored bundle means the impression was already sent on the first creation.
            if (savedInstanceState == null) {
                adTracker.impression(ad.getDeveloperId(), ad.getPlatform(), ad.getPackageName(), ad.getCountry(), ad.getAdType());
            }

        } else {
            // Records in AdConfig that no custom interstitial ad was available, then closes at
            // once.
            AdConfig.customInterstitialResult = true;
            closeInterstitial();
        }


        //DARK THEME - Update colors
        if (AdConfig.theme != null && AdConfig.theme.equals(EvraRel.THEME_COLOR_STYLE_BLACK)){
            if (tvName != null) {
                tvName.setTextColor(ColorUtils.getColor(this,R.color.gap_white_1001));
            }

            if (tvDescription != null) {
                tvDescription.setTextColor(ColorUtils.getColor(this,R.color.gap_white_1001));
            }

            if (backgroundView != null) {
                // Sets a color behind the background image, so it shows where the image is
                // transparent or does not fill the view.
                backgroundView.setBackgroundColor(ColorUtils.getColor(this,R.color.gap_black_1001));
            }

            if (ivClose != null) {
                ivClose.setBackgroundResource(R.drawable.gap_scb);
                ivClose.setImageResource(R.mipmap.gap_ic_close_black);
            }
            if (ivInfo != null) {
                ivInfo.setImageResource(R.mipmap.gap_ic_info_black);
            }
        }


    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the key onCreate reads back; a null ad is stored as null and closes the activity
        // again after restore.
        bundle.putParcelable("ad_object", ad);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework calls this instead of recreating the activity only for changes the
        // activity declares it handles itself; otherwise onCreate makes the same choice again.
        super.onConfigurationChanged(newConfig);

        if (backgroundView != null) {
            int orientation = newConfig.orientation;

            // Repeats onCreate's choice using the new orientation, so a rotation without
            // recreation still shows the matching or transparent background.
            if (AdConfig.portraitBackground != null && (orientation == Configuration.ORIENTATION_PORTRAIT)) {
                backgroundView.setImageResource(AdConfig.portraitBackground);
            } else if (AdConfig.landscapeBackground != null && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                backgroundView.setImageResource(AdConfig.landscapeBackground);
            } else {
                backgroundView.setImageResource(android.R.color.transparent);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Routing the back key here clears the custom interstitial in EvraRel on this exit as
        // well.
        closeInterstitial();
    }



    /**
     * Clears the custom interstitial through EvraRel with all three arguments null, then finishes
     * through the default back handling.
     */
    private void closeInterstitial() {
        EvraRel.showCustomInterstitial(null, null, null);
        // Calls the superclass directly, since this class's own onBackPressed would call
        // closeInterstitial again.
        super.onBackPressed();
    }
}
