/*
 * Base for the app's activities: on creation it records itself as the shared current activity,
 * loads preferences from a private SharedPreferences file and builds a Bridge, which every later
 * analytics event goes through. Preferences are saved again on both pause and stop, and a
 * screen-bright wake lock is held only between onResume and onPause. Subclasses use the helpers to
 * letterbox a layout to a fixed aspect ratio and to show progress dialogs. The static error dialog
 * helper works from any class, through whichever activity is current.
 */
package info.lanralor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;

import info.lanralor.android.prefs.Preferences;
import info.lanralor.gdx.core.interfaces.BridgeInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseActivity extends Activity {

  /**
   * Static, so one shared logger serves all subclasses.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(BaseActivity.class);

  private static Activity currentActivity;

  private ProgressDialog progressDialog;
  private PowerManager.WakeLock wakeLock;
  private BridgeInterface bridge;

  private String activityName;

  /**
   * Subclasses must call super.onCreate before using bridge or activityName, because both are only
   * set here.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Cleared when this activity is destroyed, unless another one has taken its place.
    // showErrorDialog reads it.
    setCurrentActivity(this);
    SharedPreferences sharedPreferences = getSharedPreferences(
        "info.lanralor.test.PREFERENCE_FILE_KEY",
        Context.MODE_PRIVATE);
    Preferences.load(sharedPreferences);
    Preferences.setPackageName(getPackageName());
    // Cut the <package-name>.<activity-name>.<class-name> to get only <activity-name>
    String name = getClass().getName();
    LOGGER.debug("className: {}", name);
    // Example: a class named a.b.menu.MenuActivity gives packageName a.b.menu and then
    // activityName menu.
    String packageName = name.substring(0, name.lastIndexOf('.'));
    LOGGER.debug("packageName: {}", packageName);
    activityName = packageName.substring(packageName.lastIndexOf('.') + 1);
    LOGGER.debug("activityName: {}", activityName);
    bridge = new Bridge(this);
  }

  @Override public void onStart() {
    super.onStart();
    GoogleAnalytics.getInstance(this).reportActivityStart(this);
  }

  @Override public void onStop() {
    super.onStop();
    // Same file name as in onCreate and onPause, so saves and loads hit one preference store.
    SharedPreferences sharedPreferences = getSharedPreferences(
        "info.lanralor.test.PREFERENCE_FILE_KEY",
        Context.MODE_PRIVATE);
    Preferences.save(sharedPreferences);
    GoogleAnalytics.getInstance(this).reportActivityStop(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (currentActivity == this) {
      currentActivity = null;
    }
  }

  @Override public void onResume() {
    super.onResume();
    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    // A new lock is made on every resume, replacing the one released in onPause.
    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WakeLock");
    wakeLock.acquire();
    createEvent("activity", "resumed", activityName);
  }

  @Override public void onPause() {
    super.onPause();
    // The check keeps release from being called on a lock that is not held.
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }
    // Saving here as well as in onStop keeps preferences on disk even if the process is killed
    // after pausing.
    SharedPreferences sharedPreferences = getSharedPreferences(
        "info.lanralor.test.PREFERENCE_FILE_KEY",
        Context.MODE_PRIVATE);
    Preferences.save(sharedPreferences);
    createEvent("activity", "paused", activityName);
  }

  public final String getActivityName() {
    return activityName;
  }

  public static final Activity getCurrentActivity() {
    return currentActivity;
  }

  public static final void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  /**
   * Arranges the immediate activity's ViewGroup.
   * 
   * @param viewGroup
   *          viewGroup to be arranged.
   * @param viewGroupRatio
   *          the viewGroup's known ratio.
   */
  protected final void arrangeViewGroup(ViewGroup viewGroup,
      float viewGroupRatio) {
    if (viewGroup == null) {
      return;
    }
    // Get the screen size and density
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    float pxPerDp = getResources().getDisplayMetrics().density;

    // Determines the screen height and width in DP
    float screenHeightInDp = metrics.heightPixels / pxPerDp;
    float screenWidthInDp = metrics.widthPixels / pxPerDp;
    LOGGER.debug("height in dp: {}", screenHeightInDp);
    LOGGER.debug("width in dp: {}", screenWidthInDp);

    // Determines the screen ratio
    float screenRatio = screenWidthInDp / screenHeightInDp;
    LOGGER.debug("ratio of the screen: {}", screenRatio);

    LOGGER.debug("ratio of the viewGroup: {}", viewGroupRatio);
    float padding;
    int paddingInPx;
    // Example: a 360x640 dp screen (ratio 0.5625) with viewGroupRatio 0.75 takes this branch, and
    // the padding is (640 - 480) / 2 = 80 dp, or 160 px at density 2.
    if (screenRatio < viewGroupRatio) {
      padding = (screenHeightInDp - (screenWidthInDp / viewGroupRatio)) / 2;
      paddingInPx = Math.round(padding * pxPerDp);
      viewGroup.setPadding(0, paddingInPx, 0, paddingInPx);
      LOGGER.debug("Set padding to {} dp, {} px", padding, paddingInPx);
    } else {
      // Example: a 640x360 dp screen with viewGroupRatio 1.5 gives (640 - 540) / 2 = 50 dp on each
      // side.
      padding = (screenWidthInDp - (screenHeightInDp * viewGroupRatio)) / 2;
      paddingInPx = Math.round(padding * pxPerDp);
      viewGroup.setPadding(paddingInPx, 0, paddingInPx, 0);
      LOGGER.debug("Set padding to {} dp, {} px", padding, paddingInPx);
    }
  }

  /**
   * Wrapper method to create an event.
   * 
   * @param category
   *          Used to categorize events.
   * @param action
   *          Action of the category.
   * @param label
   *          Label of the action.
   */
  public final void createEvent(final String category, final String action,
      final String label) {
    bridge.createEvent(category, action, label);
  }

  /**
   * Shows an error dialog box
   * 
   * @param title
   *          the error dialog title (use string type).
   * @param message
   *          the error dialog message (use string type)
   * @param positiveButton
   *          the text of the positive button (use string type).
   */
  public static void showErrorDialog(final int title, final int message,
      final int positiveButton) {
    if (currentActivity == null)
      return;
    if (currentActivity.isFinishing())
      return;
    currentActivity.runOnUiThread(new Runnable() {
      public void run() {
        // The runnable reads currentActivity again when it runs on the UI thread, so the dialog is
        // built for whichever activity is current at that moment.
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButton,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // clicks ok do nothing
              }
            });
        AlertDialog alert = builder.create();
        alert.show();
      }
    });
  }

  /**
   * A show method must have run first, since progressDialog stays null until one does.
   */
  public void updateProgressDialog(int progress) {
    progressDialog.setProgress(progress);
  }

  /**
   * Progress counts files: the bar runs from 0 up to numOfFiles, and updateProgressDialog sets the
   * current position.
   */
  public void showProgressDialog(String title, int numOfFiles) {
    progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setIndeterminate(false);
    progressDialog.setCancelable(false);
    progressDialog.setTitle(title);
    progressDialog.setProgress(0);
    progressDialog.setMax(numOfFiles);
    progressDialog.show();
  }

  public void showGeneralProgressDialog() {
    // Replaces any earlier dialog reference, so dismissProgressDialog only affects the dialog
    // created last.
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(false);
    progressDialog.setIndeterminate(true);
    progressDialog.show();
  }

  public void dismissProgressDialog() {
    // Catching every Exception also covers a dialog that was never shown, where progressDialog is
    // null, so the call only logs an error.
    try {
      progressDialog.dismiss();
    } catch (IllegalArgumentException e) {
      LOGGER.error(e.toString());
    } catch (Exception e) {
      LOGGER.error(e.toString());
    }
  }
}
