package ads.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import ads.util.BitmapCodec;

/**
 * Thin wrapper over the app's default-named SharedPreferences; every write uses apply(), so writes
 * are asynchronous and a read right after sees the in-memory value.
 */
public class AdPreferences {

    private SharedPreferences preferences;

    public AdPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Put a bitmap to storage
     *
     * @param key    > tag
     * @param bitmap > bitmap
     */
    public void putBitmap(String key, Bitmap bitmap) {
        // Bitmaps are stored as Base64 text because SharedPreferences holds only primitive types
        // and strings.
        String encodedBitmap = BitmapCodec.encodeToBase64(bitmap);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, encodedBitmap);
        editor.apply();
    }

    /**
     * Retrieve bitmap from store
     *
     * @param key -> index
     * @return Bitmap obj
     */
    public Bitmap getBitmap(String key) {
        // A missing key yields an empty string, which is passed on to the decoder as it stands.
        return BitmapCodec.decodeBase64(preferences.getString(key, ""));
    }

    /**
     * Get last show position
     *
     * @return int
     */
    public int getLastAdPosition() {
        // Position 0 is returned before any ad has been shown.
        return preferences.getInt("gap_last_ad", 0);
    }

    /**
     * Save new position
     *
     * @param selectedAdPosition int
     */
    public void saveAdPosition(int selectedAdPosition) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("gap_last_ad", selectedAdPosition);
        editor.apply();
    }

    /**
     * Get saved ad type
     *
     * @return Ad type
     */
    public int getAdType() {
        return preferences.getInt("gap_ad_type", 0);
    }

    /**
     * Save current ad type
     */
    public void saveAdType(int type) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("gap_ad_type", type);
        editor.apply();
    }

    /**
     * Save ad size
     *
     * @param size int
     */
    public void saveAdSize(int size) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("gap_ad_size", size);
        editor.apply();
    }

    /**
     * Get country ISO CODE
     *
     * @return Country ISO
     */
    public String getCountry() {
        return preferences.getString("gap_country", "");
    }

    /**
     * Save country iso code
     */
    public void setCountry(String country) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("gap_country", country);
        editor.apply();
    }


    public boolean grantedCollectData() {
        // Defaults to true, so collection is on until setCollectData(false) is stored.
        return preferences.getBoolean("gap_collect_data", true);
    }

    public void setCollectData(boolean collectData) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("gap_collect_data", collectData);
        editor.apply();
    }

}
