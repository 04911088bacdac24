/*
 * Reports ad events (impression, click and install) as form posts to the statistics endpoint. Each
 * public method builds a parameter map in which key_code names the event, adds platform, package,
 * country and type, and hands the map to send(). Impression and click also carry the developer id;
 * install does not, since the broadcast receiver only has the alarm's extras. Responses and errors
 * are ignored, so a failed report is neither retried nor surfaced to the caller.
 */
package events;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.ParamsStringRequest;

import java.util.HashMap;
import java.util.Map;

public class StatisticsSender {

    private Context context;

    public StatisticsSender(Context context) {
        this.context = context;
    }

    public void impression(String idDeveloper, String platform, String packageName, String countryCode, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("key_code", "impression");
        params.put("id_developer", idDeveloper);
        params.put("platform", platform);
        params.put("package_name", packageName);
        params.put("country_code", countryCode);
        params.put("type", type);
        send(params);
    }

    public void click(String idDeveloper, String platform, String packageName, String countryCode, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("key_code", "click");
        params.put("id_developer", idDeveloper);
        params.put("platform", platform);
        params.put("package_name", packageName);
        params.put("country_code", countryCode);
        params.put("type", type);
        send(params);
    }

    public void install(String platform, String packageName, String countryCode, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("key_code", "install");
        params.put("platform", platform);
        params.put("package_name", packageName);
        params.put("country_code", countryCode);
        params.put("type", type);
        send(params);
    }

    /**
     * Both listeners are empty, so the caller gets no result and no signal of failure from any
     * report.
     */
    private void send(final Map<String, String> params) {

        new ParamsStringRequest(context, Request.Method.POST, "https://www.adserver.example/RegisterStatistics", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

}
