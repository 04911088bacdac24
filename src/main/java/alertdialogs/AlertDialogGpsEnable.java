/*
 * Builds the location-off dialog, whose single button starts the system location source settings
 * screen.
 */
package alertdialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.dorroza.wifipasswordsecurity.R;

/**
 * Says that location is off; its button opens the location settings.
 */
public class AlertDialogGpsEnable extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // There is no negative button; the positive button both opens the settings and closes the
        // dialog, since AlertDialog buttons dismiss it on click. getActivity() must be non-null
        // while this runs.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.gps_message)
                .setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .create();
    }
}
