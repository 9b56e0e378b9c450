package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.config.AppConfig;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.utilities.AppUtils;

/**
 * Asks the user to rate the app. "Rate" remembers the rating ("rating" in prefsFileName, which
 * lets the user leave the app) and opens the store page; "Later" only closes the dialog.
 */
public class RateUsDialog extends DialogFragment {
    public static final String TAG = "RateUsDialog";

    /**
     * DialogFragment needs a public no-argument constructor so the system can recreate it.
     */
    public RateUsDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only "Rate" stores the flag. It is stored before the store page opens.
                        AppUtils.saveBoolean(requireContext(), AppConfig.prefsFileName, "rating", true);
                        AppUtils.openAppStore(requireActivity());
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .create();
    }
}
