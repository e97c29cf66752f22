/*
 * Static helper that shows a dialog asking the user to turn GPS on. Settings opens the system's
 * location source settings from the given context, and Cancel dismisses the dialog.
 */
package com.mirolia.mboda.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Asks the user to turn GPS on.
 */
public class GPSTracker {

    public static void showSettingsAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("GPS is off")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The intent is started without FLAG_ACTIVITY_NEW_TASK, so the context
                        // passed in is expected to be an activity.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel dismisses the dialog and fires any cancel listener; none is set
                        // here.
                        dialog.cancel();
                    }
                })
                .show();
    }
}
