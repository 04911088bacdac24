package com.android.volley;

/**
 * Holds either a parsed result with its cache entry or an error, never both; isSuccess tells them
 * apart by whether the error is null.
 */
public class p<T> {
    /**
     * Callback interface for delivering parsed responses.
     */
    public interface b_2<T> {
        /**
         * Called when a response is received.
         */
        void onResponse(T response);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface a_2 {
        /**
         * Called when an error response is received.
         */
        void onErrorResponse(VolleyError error);
    }

    /**
     * Returns a successful response containing the parsed result.
     */
    public static <T> p<T> success(T result, Cache.Entry cacheEntry) {
        return new p<T>(result, cacheEntry);
    }

    public static <T> p<T> error(VolleyError error) {
        return new p<T>(error);
    }

    /**
     * Parsed response, or null in the case of error.
     */
    public final T a;

    /**
     * Set on success, null in the case of error.
     */
    public final Cache.Entry b;

    /**
     * Error, or null in the case of success.
     */
    public final VolleyError c;

    /**
     * Starts false and is never set by this class; callers flip it on their own.
     */
    public boolean d = false;


    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // A success built with a null result still counts as success, since only the error field
        // is checked.
        return c == null;
    }


    private p(T result, Cache.Entry cacheEntry) {
        this.a = result;
        this.b = cacheEntry;
        this.c = null;
    }

    private p(VolleyError error) {
        this.a = null;
        this.b = null;
        this.c = error;
    }


}
