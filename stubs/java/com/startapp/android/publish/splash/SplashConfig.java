// Stand-in for the StartApp ad SDK's splash settings, an outside ad service that is not rebuilt
// here: it keeps the custom screen layout that StartAppAd.showSplash shows.
package com.startapp.android.publish.splash;

public class SplashConfig {

    public enum Theme {
        USER_DEFINED
    }

    private int customScreen;

    /**
     * Ignores the theme, which the real SDK keeps.
     */
    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setCustomScreen(int customScreen) {
        this.customScreen = customScreen;
        return this;
    }

    public int getCustomScreen() {
        return customScreen;
    }
}
