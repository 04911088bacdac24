/*
 * Resolves a color resource, through ContextCompat from API 23 on and through Resources.getColor
 * below that.
 */
package ads.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class ColorUtils {

    public static int getColor(Context context, int color) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(context, color) :
                context.getResources().getColor(color);
    }

}
