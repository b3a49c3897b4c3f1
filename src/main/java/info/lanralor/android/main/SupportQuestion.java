/*
 * Shows a one-time dialog that asks users with ads turned off to support the app. A version number
 * kept in a private preferences file gates it, so the dialog appears only while that value is
 * below 11600. The positive button opens the in-app billing screen in a fresh task and sends the
 * current task to the back. The dialog is built on the calling thread and shown on the UI thread,
 * so any thread may call this.
 */
package info.lanralor.android.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import info.lanralor.android.R;
import info.lanralor.android.prefs.Preferences;

public final class SupportQuestion {

    public static void popupSupportQuestion(final android.app.Activity activity) {
        // Users with ads enabled never see the dialog, and the stored version is left untouched
        // for them.
        if (Preferences.isAdsEnabled()) {
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("info.lanralor.test.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        // A missing key reads as 0, which is below 11600, so a first run shows the dialog. The
        // value is committed synchronously before the dialog appears, so a later call skips it
        // even if the user never taps a button.
        if (sp.getInt("supportVersion", 0) < 11600) {
            sp.edit().putInt("supportVersion", 11600).commit();
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.dialog_support_title);
            builder.setMessage(R.string.dialog_support_message);
            builder.setPositiveButton(R.string.dialog_support_positive, new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    // The launch runs from an AsyncTask. FLAG_ACTIVITY_CLEAR_TASK together with
                    // NEW_TASK clears whatever task the billing screen lands in.
                    // moveTaskToBack(true) then hides the task of the calling activity.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected final Void doInBackground(final Void... params) {
                            Intent intent = new Intent(activity, info.lanralor.android.iab.Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.moveTaskToBack(true);
                            return null;
                        };
                    }.execute();
                }
            });
            builder.setNegativeButton(R.string.dialog_support_negative, new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    // NOOP
                }
            });
            // Only creating and showing the dialog needs the UI thread, which is why this step is
            // posted there.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    builder.create().show();
                }
            });
        }
    }
}
