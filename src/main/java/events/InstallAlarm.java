/*
 * Schedules a one-shot broadcast to InstallAppBroadcastReceiver 30 seconds ahead, carrying the
 * ad's details in extras. alarmId serves as the PendingIntent request code, so each id has at most
 * one pending alarm, and starting again replaces the old one.
 */
package events;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class InstallAlarm {

    private int alarmId;
    private Context context;
    
    public InstallAlarm(Context context, int alarmId) {
        this.context = context;
        this.alarmId = alarmId;
    }

    /**
     * RTC_WAKEUP fires at wall-clock time plus 30000 ms, even if the device is asleep.
     * FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent.
     */
    public void startAlarm(String platform, String packageName, String countryCode, String type) { // Starting alarm time of 30 seconds

        if (alarmExist()) {
            stopAlarm();
        }

        Intent intent = new Intent(context, InstallAppBroadcastReceiver.class);
        intent.putExtra("id_alarm", alarmId);
        intent.putExtra("platform", platform);
        intent.putExtra("package_name", packageName);
        intent.putExtra("country_code", countryCode);
        intent.putExtra("type", type);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30000, pendingIntent);

    }

    /**
     * PendingIntent matching ignores extras, so this bare intent finds the alarm set with extras
     * for the same id.
     */
    public boolean alarmExist() {
        Intent checker = new Intent(context, InstallAppBroadcastReceiver.class);
        return PendingIntent.getBroadcast(context, alarmId, checker, PendingIntent.FLAG_NO_CREATE) != null;
    }

    public void stopAlarm() {
        Intent dismiss = new Intent(context, InstallAppBroadcastReceiver.class);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This intent has no extras but still matches the scheduled one for the same id, so cancel
        // removes it.
        am.cancel(PendingIntent.getBroadcast(context, alarmId, dismiss, PendingIntent.FLAG_UPDATE_CURRENT));
    }

}
