/*
 * Builds the rating prompt. The rate button stores the vote flag through VoteStatus and then sends
 * the user to the store page for this app's own package. The later button has no listener, so it
 * only closes the dialog.
 */
package alertdialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorroza.wifipasswordsecurity.R;

import ads.util.MarketLauncher;

/**
 * Asks for a rating; rating opens this app's store page and records the vote, later dismisses.
 */
public class AlertDialogVote extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.vote_message)
                .setPositiveButton(R.string.vote_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the store opens, so a later isUserVote check
                        // reads true.
                        new VoteStatus(getActivity()).setUserVote(true);
                        MarketLauncher.go(getActivity(), getActivity().getPackageName());
                    }
                })
                .setNegativeButton(R.string.vote_later, null)
                .create();
    }
}
