/*
 * Dialog fragment that shows the data-collection setting kept in AdPreferences and lets the user
 * switch it off. The status text and the stop button both follow grantedCollectData(), which
 * defaults to true when nothing is stored. The stop button writes false and closes the dialog,
 * while OK only closes it. Nothing in this dialog sets the value back to true.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrarel.ads.R;

import ads.preferences.AdPreferences;

public class AlertDialogPrivacy extends DialogFragment {

    private AdPreferences adPreferences;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The content view is passed only so the inflated layout gets layout params from a parent;
        // attaching is false because the AlertDialog takes ownership of the view.
        ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.gap_adp, viewGroup, false);

        adPreferences = new AdPreferences(getActivity());
        setCancelable(true);

        TextView tvEnableData = (TextView) dialogView.findViewById(R.id.tvEnableData);
        if (adPreferences.grantedCollectData()) {
            tvEnableData.setText(getString(R.string.gap_enable_data_90567) + " " + getString(R.string.gap_enable_90567));
        } else {
            tvEnableData.setText(getString(R.string.gap_enable_data_90567) + " " + getString(R.string.gap_disable_90567));
        }

        Button disableData = (Button) dialogView.findViewById(R.id.btnSopCollectData);
        if (!adPreferences.grantedCollectData()) {
            // INVISIBLE keeps the button's space, so the layout does not shift once collection is
            // off.
            disableData.setVisibility(View.INVISIBLE);
        } else {
            disableData.setVisibility(View.VISIBLE);
        }
        disableData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adPreferences.setCollectData(false);
                dismiss();
            }
        });

        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(dialogView);
        // show() both creates and displays the dialog, and the fragment returns that instance.
        return alertDialogBuilder.show();
    }

}
