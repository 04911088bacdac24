// Stand-in for the support library's ActivityCompat, which no registry here serves: the one call
// this project makes, handed on to the framework's Activity.requestPermissions.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No fallback for devices below API 23, unlike the library.
        activity.requestPermissions(permissions, requestCode);
    }
}
