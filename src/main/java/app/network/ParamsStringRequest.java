package app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * A string request that posts its params as a form; it adds itself to the app-wide queue when
 * built. Posts are never cached, so two posts to one URL are both sent.
 */
public class ParamsStringRequest extends StringRequest {

    /**
     * One queue serves the whole process. It is created on first use from the application context,
     * so it holds no activity.
     */
    private static RequestQueue requestQueue;

    private Map<String, String> params;

    public ParamsStringRequest(Context context, int method, String url, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
        // Posts are always sent, even when an identical request is already cached.
        setShouldCache(false);
        // Queuing is the last step, after params and the cache flag are set; callers must not add
        // the request to a queue again.
        getRequestQueue(context).add(this);
    }

    /**
     * Synchronized so that two first calls on different threads cannot build two queues.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley sends these form-encoded only for methods with a body; a GET ignores them.
        return params;
    }
}
