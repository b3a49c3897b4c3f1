/*
 * Main screen that hosts the libGDX game, sized from the physical display, and starts asynchronous
 * startup work beside it. onCreate begins interstitial ad loading, a purchase check, message token
 * registration, two server parameter lookups, a silent re-authentication and invitation-link
 * handling. The purchaseEnabled parameter decides what the back button does. A timer that runs
 * only between onResume and onPause shows the support question and either shows or reloads the
 * interstitial ad.
 */
package info.lanralor.android.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import info.lanralor.android.BaseActivity;
import info.lanralor.android.BaseJsonClient;
import info.lanralor.android.Bridge;
import info.lanralor.android.iab.PurchaseUtils;
import info.lanralor.android.login.AccountClient;
import info.lanralor.android.login.AuthenticationTask;
import info.lanralor.android.prefs.Preferences;
import info.lanralor.android.prefs.State;
import info.lanralor.common.entities.Offer;
import info.lanralor.common.entities.Parameter;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.gdx.core.Main;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.lang.Math.round;
import static java.lang.Math.sqrt;

/**
 * Main activity for android.
 */
public class Activity extends AndroidApplication {

    private final static Logger LOGGER = LoggerFactory.getLogger(Activity.class);

    private InterstitialAd interstitialAd;

    /**
     * Replaced on each resume and cancelled on each pause; a cancelled java.util.Timer cannot be
     * scheduled again, hence the new instance.
     */
    private Timer timer;

    /**
     * Starts at creation time, so a back press within 2500 ms of creation already counts as the
     * second press.
     */
    private Long lastBackPressed = System.currentTimeMillis();

    /**
     * Stays FALSE until the purchaseEnabled parameter arrives; it is written on the UI thread in
     * onPostExecute and read in onBackPressed.
     */
    private Boolean purchaseEnabled = Boolean.FALSE;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the notification bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set landscape mode.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Configuration of the libGDX application.
        final AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();

        final DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by dots per inch give the screen width and height in inches, and dia is
        // their diagonal.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        double dia = sqrt(x * x + y * y);

        LOGGER.info("Display size (in): {} x {} = {}", x, y, dia);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Create an empty interstitial ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        interstitialAd.loadAd(adRequest);

        // Inches times 2.54 gives centimetres, which is divided by 1.6, rounded and multiplied by
        // 128. For example, 6 in by 3.5 in gives round(9.525)=10 and round(5.556)=6, so 1280 x
        // 768; its diagonal of 6.95 passes the 6.5 check and the size is kept.
        Integer width = ((int) round(x * 2.54 / 1.6)) * 128;
        Integer height = ((int) round(y * 2.54 / 1.6)) * 128;

        // Smaller displays, or results below 854 x 480 in either direction, fall back to exactly
        // 854 x 480. For example, 4 in by 2.3 in gives 768 x 512, which is narrower than 854.
        if (dia < 6.5 || width < 854 || height < 480) {
            width = 854;
            height = 480;
        }

        LOGGER.info("Screen size (pixel): {} x {}", width, height);

        initialize(new Main(JsonUtils.getInstance(), BaseJsonClient.getInstance(), new Bridge(this), width, height), configuration);

        // Check the existing purchases.
        new PurchaseUtils(Activity.this, new PurchaseUtils.Callback() {
            @Override
            public void callback(PurchaseUtils purchaseUtils) {
                purchaseUtils.checkPurchases();
            }
        });

        // Re-sends the stored message token with the stored token on every onCreate; when either
        // is null or empty, AccountClient returns without a request.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected final Void doInBackground(Void... params) {
                AccountClient accountClient = new AccountClient();
                accountClient.messageToken(Preferences.getToken(), Preferences.getMessageToken());
                return null;
            }
        }.execute();

        new ParameterTask() {

            @Override
            public final void onPostExecute(Parameter param) {

                if (param == null) {
                    return;
                }

                // The newsletter question, or failing that the rate question, is offered only when
                // the parameter lookup succeeds.
                NewsletterQuestion.popupNewsletterQuestion(Activity.this);

                // Boolean.valueOf yields true only for the text true in any letter case; a null
                // value gives false.
                purchaseEnabled = Boolean.valueOf(param.getValue());
            }
        }.execute("purchaseEnabled");

        new ParameterTask() {

            @Override
            public final void onPostExecute(Parameter param) {

                if (param == null) {
                    return;
                }

                String accountId = Preferences.getAccountId();
                // Debug is turned on when the parameter value contains the stored account id as a
                // substring; without an account id it is turned off.
                State.setDebug(accountId != null && param.getValue() != null && param.getValue().contains(accountId));
                LOGGER.info("Debug parameter: {}", param);
                LOGGER.info("Debug state: {}", State.isDebug());
            }
        }.execute("debugEnabled");

        // Check authentication.
        new AuthenticationTask() {

            // The result is ignored; the task runs for its effect on Preferences, and since this
            // is not the login Activity, a consent request is only logged.
            @Override
            public final void onPostExecute(String accountId) {

            }
        }.execute(this, this);

        // The listeners are registered with this activity as scope, so the library removes them
        // when the activity stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData == null) {
                            LOGGER.warn("getInvitation: no data...");
                            return;
                        }

                        // Get deep link from result (may be null if no link is found).
                        Uri deepLink = pendingDynamicLinkData.getLink();

                        // Obtain the invitation ID.
                        FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(pendingDynamicLinkData);
                        // The reward request needs an invitation id; links without one stop here
                        // after logging.
                        if (invite == null) {
                            LOGGER.warn("getInvitation: no ID...");
                            return;
                        }
                        String invitationId = invite.getInvitationId();
                        LOGGER.warn("getInvitation: " + invitationId);

                        new InviteRewardTask() {

                            @Override
                            public final void onPostExecute(Offer offer) {
                                Toast.makeText(Activity.this, "The invitation has been sent!", Toast.LENGTH_LONG).show();
                            }
                        }.execute(invitationId);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(Activity.this, "Reward of invitation failed...", Toast.LENGTH_SHORT).show();
                        LOGGER.warn("getInvitation: " + e.toString());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseActivity.setCurrentActivity(this);

        timer = new Timer();

        // First runs 15 seconds after resume and then every 15 seconds on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public synchronized void run() {
                LOGGER.info("Ads timer is started...");

                SupportQuestion.popupSupportQuestion(Activity.this);

                if (Preferences.isAdsEnabled()) {
                    // Within 5 minutes of the last load, only an ad that has already loaded is
                    // shown; after that, a new load starts and the time is recorded. For example,
                    // with a load at t, a tick at t+3 min shows the ad and a tick at t+6 min
                    // reloads it.
                    if (Preferences.getAdsLastLoad() + TimeUnit.MINUTES.toMillis(5) > System.currentTimeMillis()) {
                        LOGGER.info("Do not load new ad, but try to display it.");
                        // Ad calls go through runOnUiThread because the timer thread is not the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    LOGGER.info("Ads is displayed...");
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                                Preferences.setAdsLastLoad(System.currentTimeMillis());
                                LOGGER.info("Trying to load new ad...");
                            }
                        });
                    }
                } else {
                    LOGGER.info("Ads are not enabled, quit.");
                }
            }
        }, TimeUnit.SECONDS.toMillis(15), TimeUnit.SECONDS.toMillis(15));
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
    }

    @Override
    public void onBackPressed() {

        // State is saved to the shared preference file on every back press, before either branch
        // leaves the screen.
        Preferences.save(getSharedPreferences("info.lanralor.test.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE));

        if (purchaseEnabled) {
            Intent intent = new Intent(Activity.this, info.lanralor.android.iab.Activity.class);
            // NEW_TASK with CLEAR_TASK makes the purchase Activity the root of a fresh task, and
            // this task is then sent to the back.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            moveTaskToBack(true);
        } else {
            // A press more than 2500 ms after the previous one only restarts the window. For
            // example, presses at 0 and 1800 ms leave, while presses at 0 and 3000 ms show the
            // hint again.
            if (lastBackPressed + 2500 < System.currentTimeMillis()) {
                lastBackPressed = System.currentTimeMillis();
                Toast.makeText(Activity.this, "Press back again to leave", Toast.LENGTH_SHORT).show();
            } else {
                // The task is moved to the back instead of finishing, so the activity stays alive.
                moveTaskToBack(true);
            }
        }
    }
}
