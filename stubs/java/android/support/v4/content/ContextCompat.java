// Stand-in for the support library's ContextCompat, which no registry here serves: the one call
// this project makes, handed on to the framework's Context.getColor.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        // Framework call only; the library also covers API below 23.
        return context.getColor(id);
    }
}
