/*
 * Shows the newsletter dialog at most once per stored marker value, and otherwise hands over to
 * the rate-app question, so a call shows one of the two dialogs or neither.
 */
package info.lanralor.android.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import info.lanralor.android.R;
import info.lanralor.android.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NewsletterQuestion {

    private final static Logger LOGGER = LoggerFactory.getLogger(NewsletterQuestion.class);

    public static void popupNewsletterQuestion(final android.app.Activity activity) {
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("info.lanralor.test.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        int newsletterVersion = sharedPreferences.getInt("newsletterVersion", 0);
        // The marker is compared with 11600. A stored 0 shows the dialog and writes 11600, so
        // later calls fail the check and go on to the rate question. A user who has already
        // subscribed also goes straight there.
        if (newsletterVersion < 11600 && !Preferences.getNewsletter()) {
            // commit writes the marker synchronously before the dialog appears, so it is set even
            // if the user dismisses the dialog without choosing.
            sharedPreferences.edit().putInt("newsletterVersion", 11600).commit();

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.dialog_newsletter_title);
            builder.setMessage(R.string.dialog_newsletter_message);
            builder.setPositiveButton(R.string.dialog_newsletter_positive, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The subscribe flag and the browser launch run in a background task; if no
                    // browser is found this is only logged, but the flag has already been set.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            Preferences.setNewsletter(Boolean.TRUE);

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://newsletter.example/subscribe"));
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                LOGGER.error(e.toString());
                            }
                            return null;
                        }
                    }.execute();
                }
            });
            // The negative button only closes the dialog; the marker written above keeps it from
            // coming back.
            builder.setNegativeButton(R.string.dialog_newsletter_negative, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            RateAppQuestion.popupRateApp(activity);
        }
    }
}
