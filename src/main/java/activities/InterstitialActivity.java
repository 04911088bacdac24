/*
 * Shows one full-screen interstitial ad and reports what the user does with it. onCreate takes the
 * ad from the saved bundle after recreation, or from AdSelector on a fresh start, then fills the
 * icon, title and description and wires the close, install and info views. onSaveInstanceState
 * stores that ad under the key onCreate reads back, and the impression is sent only on a fresh
 * start, so a rotation does not count it twice. The close button, the back key and the no-ad case
 * all leave through closeInterstitial, and dark-theme recoloring runs last.
 */
package activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class InterstitialActivity extends AppCompatActivity {

    /**
     * Stays null when neither the bundle nor AdSelector supplies an ad, which makes onCreate close
     * the activity at once.
     */
    private AdObject ad;
    /**
     * Created only when an ad exists; the click and impression calls below depend on it.
     */
    private StatisticsSender adTracker;
    /**
     * Keeps this activity for MarketLauncher.go, because inside the anonymous listeners "this" is
     * the listener.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view looked up from this layout is null-checked before use, so a layout that lacks
        // one of the ids just skips that part.
        setContentView(R.layout.gap_ai);

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        // Both the support and the framework action bar are hidden, whichever one the theme
        // supplied.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // After recreation the same ad is reused rather than asking AdSelector again, so the user
        // keeps seeing the ad already counted.
        if (savedInstanceState != null) {
            ad = savedInstanceState.getParcelable("ad_object");
        } else {
            ad = AdSelector.getAd(this);
        }

        ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);
        TextView tvName = (TextView) findViewById(R.id.tvAppTitle);
        TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
        LinearLayout llClickableArea = (LinearLayout) findViewById(R.id.llClickInstall);

        if (ad != null) {
            activity = this;

            adTracker = new StatisticsSender(this);

            // Set before any tracking, so the click, alarm and impression calls all pass "1" as
            // the ad type.
            ad.setAdType("1");

            ImageView ivIconHdr = (ImageView) findViewById(R.id.ivIconHd);

            // A bitmap already held in AdConfig's map, keyed by the icon name, is used directly;
            // on a miss Picasso loads the icon from a fixed base address with that name appended.
            Bitmap bitmap = AdConfig.getBitmapHashMap().get(ad.getIcon());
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

            if (llClickableArea != null) {
                llClickableArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is recorded and the InstallAlarm is started before
                        // MarketLauncher takes the user away from this screen.
                        adTracker.click(ad.getDeveloperId(), ad.getPlatform(), ad.getPackageName(), ad.getCountry(), ad.getAdType());
                        new InstallAlarm(getApplicationContext(), 1001).startAlarm(ad.getPlatform(), ad.getPackageName(), ad.getCountry(), ad.getAdType());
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
                        // collection was granted; otherwise the tap does nothing.
                        if (preferences.grantedCollectData()) {
                            AlertDialogPrivacy alertDialog = new AlertDialogPrivacy();
                            alertDialog.show(getFragmentManager(), "");
                        }
                    }
                });
            }

            // A restored bundle means the impression was already sent by the first onCreate.
            if (savedInstanceState == null) {
                adTracker.impression(ad.getDeveloperId(), ad.getPlatform(), ad.getPackageName(), ad.getCountry(), ad.getAdType());
            }

        } else {
            // Records in AdConfig that no ad was available, then closes without showing anything.
            AdConfig.interstitialResult = true;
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

            if (llClickableArea != null) {
                llClickableArea.setBackgroundColor(ColorUtils.getColor(this,R.color.gap_black_1001));
            }
            if (ivClose != null) {
                // In the dark theme the close button gets both a different background and a dark
                // icon variant.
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
        // Uses the key onCreate reads back; a null ad is stored as null and leads to the same
        // immediate close after restore.
        bundle.putParcelable("ad_object", ad);
    }


    @Override
    public void onBackPressed() {
        // Routing the back key here means EvraRel is cleared on this exit path as well.
        closeInterstitial();
    }


    /**
     * Clears the shown interstitial through EvraRel and then finishes through the default back
     * handling. Both close paths come here.
     */
    private void closeInterstitial() {
        EvraRel.showInterstitial(null);
        // Calls the superclass directly, because this class's own onBackPressed would lead
        // straight back into closeInterstitial.
        super.onBackPressed();
    }
}
