/*
 * Reads and writes one boolean, user_vote, in a private preferences file named after the app's
 * package; it is false until it is set.
 */
package alertdialogs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers in preferences whether the user has rated the app.
 */
public class VoteStatus {

    private SharedPreferences preferences;

    public VoteStatus(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean isUserVote() {
        return preferences.getBoolean("user_vote", false);
    }

    public void setUserVote(boolean vote) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("user_vote", vote);
        // apply updates the in-memory value at once and writes it to disk in the background.
        editor.apply();
    }
}
