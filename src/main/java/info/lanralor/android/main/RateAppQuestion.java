/*
 * Shows a one-time prompt to rate the app. It opens the store listing through a market link and
 * falls back to the web listing when no activity handles that link.
 */
package info.lanralor.android.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import info.lanralor.android.R;
import info.lanralor.android.prefs.Preferences;

public final class RateAppQuestion {

    public static void popupRateApp(final android.app.Activity activity) {
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("info.lanralor.test.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        int rateAppVersion = sharedPreferences.getInt("rateAppVersion", 0);
        // Uses the same marker scheme as the newsletter question but under its own key: a stored 0
        // shows the prompt and 11600 is written at once, so later calls skip it.
        if (rateAppVersion < 11600) {
            sharedPreferences.edit().putInt("rateAppVersion", 11600).commit();

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.dialog_rateapp_title);
            builder.setMessage(R.string.dialog_rateapp_message);
            builder.setPositiveButton(R.string.dialog_rateapp_positive, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("market://details?id=" + Preferences.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen out of the back stack once the user leaves
                    // it, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                    goToMarket.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        activity.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no activity accepts the market link; the same package
                        // name is then sent to the web listing instead.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + Preferences.getPackageName())));
                    }
                }
            });
            builder.setNegativeButton(R.string.dialog_rateapp_negative, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
