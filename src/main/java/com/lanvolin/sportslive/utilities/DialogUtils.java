/*
 * Shows an alert with a single button, placed in the negative slot, that cancels the dialog and
 * then finishes the given activity, so acknowledging the message also closes that screen.
 */
package com.lanvolin.sportslive.utilities;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    public static void showAlertDialog(final Activity activity, String title, String message,
                                       String ok, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // When cancelable, back or an outside touch dismisses the dialog without finishing the
        // activity.
        builder.setCancelable(isCancelable);
        builder.setNegativeButton(ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        activity.finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
