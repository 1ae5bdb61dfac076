/*
 * Builds and shows an alert dialog with a title and a message from string resources, filling the
 * message with String.format when arguments are given, and one button that only dismisses the
 * dialog.
 */
package com.zallelin.android.muchview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;

public class DialogHelper {

    public static final void showMessage(Activity activity, int titleId, int messageId, Object... args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        Resources r = activity.getResources();
        String format = r.getString(messageId);
        // With no arguments, the resource text is shown as it is, so format specifiers in it are
        // not interpreted.
        String message = ((args != null) && (args.length > 0)
                ? String.format(format, args)
                : format);
        builder.setTitle(titleId);
        builder.setMessage(message);
        builder.setPositiveButton(r.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
