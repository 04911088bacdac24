/*
 * Shows a scrollable list of ads from AdListAdapter and reports impressions and clicks for them.
 * onCreate restores the list from the bundle or asks AdSelector for one, tags every ad with type
 * "4", and closes at once when the list is null or empty. Tapping a row records a click, starts an
 * InstallAlarm and opens the package through MarketLauncher. On a fresh start ImpressionTask
 * reports one impression per row on a background thread, and the close button and back key both
 * exit through closeList.
 */
package activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrarel.ads.EvraRel;
import com.evrarel.ads.R;

import dialogs.AlertDialogPrivacy;

import adapters.AdListAdapter;

import ads.preferences.AdPreferences;
import ads.util.AdSelector;
import ads.util.ColorUtils;
import ads.util.MarketLauncher;

import config.AdConfig;

import events.InstallAlarm;
import events.StatisticsSender;

import java.util.ArrayList;

import objects.AdObject;

public class ListActivity extends AppCompatActivity {

    /**
     * Same list and order as the adapter's items, so a row position is also an index into this
     * list.
     */
    private ArrayList<AdObject> ads;
    private StatisticsSender adTracker;
    /**
     * Keeps this activity for MarketLauncher.go, since inside the anonymous listeners "this" is
     * the listener.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gap_a_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        if (savedInstanceState != null) {
            ads = savedInstanceState.getParcelableArrayList("ad_object");
        } else {
            ads = AdSelector.getAdList(this);
        }

        // Runs on restored lists too, so the type is "4" whichever source the ads came from.
        if (ads != null) {
            for (int i = 0; i < ads.size(); i++) {
                ads.get(i).setAdType("4");
            }
        }

        RelativeLayout rlBackground = (RelativeLayout) findViewById(R.id.rlBackground);
        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);

        // An empty list is handled like a null one: the result flag is set and the activity
        // closes.
        if (ads != null && ads.size() > 0) {
            activity = this;
            adTracker = new StatisticsSender(this);

            // addAll copies the ads in list order, which keeps adapter positions matched to
            // indexes in ads.
            final AdListAdapter adapter = new AdListAdapter(this, R.layout.gap_ad_list_adpter);
            adapter.addAll(ads);
            ListView lvAdList = (ListView) findViewById(R.id.lvAdList);
            if (lvAdList != null) {
                lvAdList.setAdapter(adapter);
            }

            ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
            if (ivClose != null) {
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeList();
                    }
                });
            }

            if (ivInfo != null) {
                ivInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdPreferences preferences = new AdPreferences(getApplicationContext());
                        if (preferences.grantedCollectData()) {
                            AlertDialogPrivacy alertDialog = new AlertDialogPrivacy();
                            alertDialog.show(getFragmentManager(), "");
                        }
                    }
                });
            }

            if (lvAdList != null) {
                lvAdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Tapping the third row gives position 2, so the market call and the
                        // tracking calls both use the ad at index 2.
                        MarketLauncher.go(activity, adapter.getItem(position).getPackageName());
                        adTracker.click(ads.get(position).getDeveloperId(), ads.get(position).getPlatform(), ads.get(position).getPackageName(), ads.get(position).getCountry(), ads.get(position).getAdType());
                        new InstallAlarm(getApplicationContext(), 4001).startAlarm(ads.get(position).getPlatform(), ads.get(position).getPackageName(), ads.get(position).getCountry(), ads.get(position).getAdType());
                    }
                });
            }

            // A restored bundle means the impressions were already sent on the first creation.
            if (savedInstanceState == null) {
                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of waiting on the default serial queue.
                new ImpressionTask(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {
            // Records in AdConfig that no list ads were available, then closes without showing
            // anything.
            AdConfig.listResult = true;
            closeList();
        }


        //DARK THEME - Update colors
        if (AdConfig.theme != null && AdConfig.theme.equals(EvraRel.THEME_COLOR_STYLE_BLACK)){

            // Only the screen background and the info icon are recolored here; each row's colors
            // are set in AdListAdapter.
            if (rlBackground != null) {
                rlBackground.setBackgroundColor(ColorUtils.getColor(this, R.color.gap_black_1001));
            }

            if (ivInfo != null) {
                ivInfo.setImageResource(R.mipmap.gap_ic_info_black);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the key onCreate reads back, so the same ads and order return after recreation.
        bundle.putParcelableArrayList("ad_object", ads);
    }

    @Override
    public void onBackPressed() {
        closeList();
    }


    /**
     * Clears the list through EvraRel, then finishes through the default back handling.
     */
    private void closeList() {
        EvraRel.showList(null);
        // Calls the superclass directly, because this class's own onBackPressed would call
        // closeList again.
        super.onBackPressed();
    }


    // Sends one impression per listed ad, spaced 100 ms apart
    private class ImpressionTask extends AsyncTask<Void, Void, Void> {

        private AdListAdapter adapter;

        public ImpressionTask(AdListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The adapter count equals ads.size() because the adapter was filled from ads. Each ad
            // is followed by a sleep, so five ads take about half a second.
            for (int i = 0; i < adapter.getCount(); i++) {
                adTracker.impression(ads.get(i).getDeveloperId(), ads.get(i).getPlatform(), ads.get(i).getPackageName(), ads.get(i).getCountry(), ads.get(i).getAdType());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt only prints the stack trace; the loop goes on with the next ad.
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

}
