/*
 * Builds a yes/no reward offer and sends its two buttons to a listener kept in a plain field. The
 * offer's text comes from the arguments that newInstance packs. Callers must call setListener
 * after newInstance and before the fragment is created. The listener is not stored in the
 * arguments, so when the fragment is recreated only the reward value and type come back.
 */
package my.ralranex.checkers;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Offers to watch an ad for a reward. Accepting calls the listener's onAccept(), declining its
 * onDecline(). An offer that the fragment manager restores has no listener, and closes itself.
 */
public class AdDialogFragment extends DialogFragment {
    public interface AdDialogListener {
        void onAccept();

        void onDecline();
    }

    private AdDialogListener listener;

    public static AdDialogFragment newInstance(int rewardValue, String rewardType) {
        Bundle args = new Bundle();
        args.putInt("rewardValue", rewardValue);
        args.putString("rewardType", rewardType);
        AdDialogFragment fragment = new AdDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AdDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateDialog, so a fragment without a listener is closed before any
        // buttons are built.
        if (listener == null) dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // For example, 5 and "coins" give the message "Watch an ad to get 5 coins?".
        return new AlertDialog.Builder(requireActivity())
                .setMessage("Watch an ad to get " + args.getInt("rewardValue") + " " + args.getString("rewardType") + "?")
                .setPositiveButton("Watch", (dialog, which) -> listener.onAccept())
                .setNegativeButton("No thanks", (dialog, which) -> listener.onDecline())
                .create();
    }
}
