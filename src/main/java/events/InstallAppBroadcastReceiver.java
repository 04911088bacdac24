/*
 * Handles the alarm set by InstallAlarm and checks whether the advertised package is now
 * installed. If it is, it reports an install through StatisticsSender and clears the alarm. If
 * not, it reschedules the same alarm another 30 seconds ahead, so the check repeats until the app
 * appears.
 */
package events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ads.util.AppInstallChecker;

public class InstallAppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getExtras() != null) {
            String mPlatform = intent.getExtras().getString("platform");
            String mPackageName = intent.getExtras().getString("package_name");
            String mCountryCode = intent.getExtras().getString("country_code");
            String mType = intent.getExtras().getString("type");
            // A missing id_alarm reads as 0, which becomes the request code.
            int mIdAlarm = intent.getExtras().getInt("id_alarm");

            InstallAlarm installAlarm = new InstallAlarm(context, mIdAlarm);

            if (AppInstallChecker.appIsInstalled(context, mPackageName)) {
                StatisticsSender statisticsSender = new StatisticsSender(context);
                statisticsSender.install(mPlatform, mPackageName, mCountryCode, mType);
                if (installAlarm.alarmExist()) {
                    installAlarm.stopAlarm();
                }
            } else {
                installAlarm.startAlarm(mPlatform, mPackageName, mCountryCode, mType);
            }
        }
    }


}
