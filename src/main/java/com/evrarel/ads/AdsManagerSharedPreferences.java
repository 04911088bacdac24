package com.evrarel.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsManagerSharedPreferences {
    private SharedPreferences sharedPrefs;


    public AdsManagerSharedPreferences(Context context) {
        sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Defaults to 1 when nothing is stored, so the first ad shown is the EvraRel one.
     */
    public int getAdManagerPosition() {
        return sharedPrefs.getInt("ad_manager_last_ad", 1);
    }

    public void setAdManagerPosition(int value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("ad_manager_last_ad", value);
        // apply writes asynchronously; a read straight after still sees the new value in memory.
        editor.apply();
    }
}
