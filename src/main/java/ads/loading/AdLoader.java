/*
 * Fetches the list of promoted apps from the ad server and fills AdConfig.adObjects and AdConfig's
 * shared icon bitmap map. load() builds a POST request through ParamsStringRequest, and on success
 * the JSON body goes to AdParseTask on the thread pool. That task rebuilds the list, stores the
 * entry count in AdPreferences and calls getIconFromServer for each entry. Icons come from the
 * preferences cache and are downloaded only when no bitmap is stored. Network errors leave the
 * previous list untouched, while a parse error keeps only the entries read before it.
 */
package ads.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import app.network.ParamsStringRequest;

import ads.preferences.AdPreferences;

import config.AdConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import objects.AdObject;

import org.json.JSONArray;
import org.json.JSONException;

public class AdLoader {

    private Context context;
    private String developerId;
    private String countryCode;
    private String appCategory;
    private String appMaturity;
    private AdPreferences adPreferences;

    /**
     * countryCode is not sent to the server; it is stamped onto every AdObject built from the
     * response.
     */
    public AdLoader(Context context, String developerId, String countryCode, String appCategory, String appMaturity) {
        this.context = context;
        this.countryCode = countryCode;
        this.appCategory = appCategory;
        this.appMaturity = appMaturity;
        this.developerId = developerId;
        this.adPreferences = new AdPreferences(context);
    }

    public void load() {

        Map<String, String> params = new HashMap<>();
        params.put("key_code", "get_advertising_ads");
        params.put("id_developer", developerId);
        params.put("app_category", appCategory);
        params.put("app_maturity", appMaturity);

        // Request a string response from the provided URL.
        new ParamsStringRequest(context, Request.Method.POST, "https://www.adserver.example/GetAds/android", params, new Response.Listener<String>() {
            // The body is parsed on the thread pool so that the JSON loop and the blocking icon
            // downloads in getIconFromServer do not run on the listener's thread.
            @Override
            public void onResponse(String response) {
                /**
                 * Add Ad info into AdConfig.adObjects
                 */
                new AdParseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    /**
     * Picasso's get() blocks, so this must run off the main thread, as it does from
     * doInBackground. A null result from the cache triggers a 512x512 download, which is then
     * stored back in the cache. An IOException leaves no entry for this icon in AdConfig's bitmap
     * map.
     */
    public void getIconFromServer(Context context, String iconName) {
        AdPreferences adPreferences = new AdPreferences(context);
        try {
            Bitmap iconBitmap = adPreferences.getBitmap(iconName);

            // Checking logo
            if (iconBitmap == null) {
                String imgUrl = "https://www.adserver.example/assets/images/apps/icon/" + iconName;
                iconBitmap = Picasso.with(context).load(imgUrl)
                        .priority(Picasso.Priority.HIGH).resize(512, 512).get();
                // Save to preferences
                adPreferences.putBitmap(iconName, iconBitmap);
            }
            AdConfig.getBitmapHashMap().put(iconName, iconBitmap);
        } catch (IOException ignored) {

        }
    }

    /**
     * Parser AsyncTask
     */
    private class AdParseTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            // The list is replaced before parsing, so readers see a fresh list that grows as
            // entries are read; a JSONException keeps the entries added before the failing one.
            AdConfig.adObjects = new ArrayList<>();

            try {

                JSONArray jsonArray = new JSONArray(params[0]);
                // Saves the count of received entries, even if a later entry fails to parse.
                adPreferences.saveAdSize(jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {

                    String userHash = jsonArray.getJSONObject(i).getString("user_hash");
                    String appName = jsonArray.getJSONObject(i).getString("app_name");
                    String appPackage = jsonArray.getJSONObject(i).getString("app_package");
                    String appIcon = jsonArray.getJSONObject(i).getString("app_icon");
                    String appDescription = jsonArray.getJSONObject(i).getString("app_description");
                    String appPlatform = jsonArray.getJSONObject(i).getString("app_platform");

                    // The argument order differs from the read order: platform comes second and
                    // the country code is this loader's, not the server's.
                    AdObject adObject = new AdObject(userHash, appPlatform, countryCode, appName, appPackage, appIcon, appDescription);

                    AdConfig.adObjects.add(adObject);

                    // Each icon is fetched synchronously, so the next ad is not parsed until this
                    // download finishes.
                    getIconFromServer(context, appIcon); // icon image
                }

            } catch (JSONException ignored) {

            }

            return null;
        }
    }

}
