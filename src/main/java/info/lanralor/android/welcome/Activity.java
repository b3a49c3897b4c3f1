/*
 * Acts as the splash screen: it plays layered intro animations and then hands off to the login
 * screen or, when a token is stored, to the main screen. onCreate sets up a fullscreen landscape
 * window and starts the animations. The end of the black-layer animation, or a tap on that layer,
 * calls startLogin, which a flag limits to one launch per resume. The four title animations share
 * one listener that restarts the white-layer animation. Showing this screen also clears any attack
 * and city-occupation notifications. onResume resets the flag, registers this activity as the
 * current one and skips straight to the main screen when a token exists.
 */
package info.lanralor.android.welcome;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import info.lanralor.android.AnimationListener;
import info.lanralor.android.BaseActivity;
import info.lanralor.android.R;
import info.lanralor.android.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(Activity.class);

    /**
     * Set once login is started, so a tap and the animation end start it only once; reset on resume.
     */
    private boolean loginStarted;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOGGER.info("onCreate");

        GcmUtils.getInstance().checkMessageToken(this);

        // Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature to be called before setContentView adds content,
        // so this line must stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Show the activity
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_welcome);

        // Welcome layer (black)
        LinearLayout layout = (LinearLayout) findViewById(R.id.welcome_layer_black);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.welcome_layer_black);
        layout.startAnimation(animation);
        // This listener fires once, when the black layer's animation ends, and is one of the two
        // routes into startLogin.
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public final void onAnimationEnd(final Animation animation) {
                LOGGER.debug("onAnimationEnd");
                startLogin();
            }
        });
        // A tap and the animation end both call startLogin, which starts login only once.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View v) {
                LOGGER.debug("onClick");
                startLogin();
            }
        });

        // Welcome layer (white)
        final LinearLayout whiteLayer = (LinearLayout) findViewById(R.id.welcome_layer_white);
        final Animation whiteAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome_layer_white);
        // One listener is shared by all four title animations, so the white layer's animation is
        // restarted up to four times, once as each title finishes.
        AnimationListener titleListener = new AnimationListener() {

            @Override
            public final void onAnimationEnd(final Animation animation) {
                LOGGER.debug("onAnimationEnd");
                // Clearing the white layer's current animation makes the next startAnimation run
                // from its beginning rather than continue the earlier run.
                whiteLayer.clearAnimation();
                whiteLayer.setBackgroundResource(android.R.color.white);
                whiteLayer.startAnimation(whiteAnimation);
            }
        };

        // Welcome title: golden
        ImageView imageViewWelcome1 = (ImageView) findViewById(R.id.welcome_title_golden);
        Animation animationWelcome1 = AnimationUtils.loadAnimation(this, R.anim.welcome_title_golden);
        imageViewWelcome1.startAnimation(animationWelcome1);
        animationWelcome1.setAnimationListener(titleListener);

        // Welcome title: age
        ImageView imageViewWelcome2 = (ImageView) findViewById(R.id.welcome_title_age);
        Animation animationWelcome2 = AnimationUtils.loadAnimation(this, R.anim.welcome_title_age);
        imageViewWelcome2.startAnimation(animationWelcome2);
        animationWelcome2.setAnimationListener(titleListener);

        // Welcome title: of
        ImageView imageViewWelcome3 = (ImageView) findViewById(R.id.welcome_title_of);
        Animation animationWelcome3 = AnimationUtils.loadAnimation(this, R.anim.welcome_title_of);
        imageViewWelcome3.startAnimation(animationWelcome3);
        animationWelcome3.setAnimationListener(titleListener);

        // Welcome title: civilizations
        ImageView imageViewWelcome4 = (ImageView) findViewById(R.id.welcome_title_civilizations);
        Animation animationWelcome4 = AnimationUtils.loadAnimation(this, R.anim.welcome_title_civilizations);
        imageViewWelcome4.startAnimation(animationWelcome4);
        animationWelcome4.setAnimationListener(titleListener);

        // Remove the previous attack and occupation notifications
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // These IDs are the ones GcmIntentService posts these notifications under, so cancelling
        // them removes exactly those two kinds.
        manager.cancel(GcmIntentService.ATTACK_UNIT_EVENT_ID);
        manager.cancel(GcmIntentService.OCCUPY_CITY_EVENT_ID);
    }

    @Override
    public final void onResume() {
        super.onResume();

        LOGGER.info("onResume");

        // Save the current activity
        setCurrentActivity(this);
        // Reset on every resume, so coming back to this screen lets a tap or an animation end
        // start login again.
        loginStarted = false;

        // Arrange the title layout
        arrangeViewGroup((ViewGroup) findViewById(R.id.welcome_title_layout), 4f / 3f);

        // Skip the login when a token is already stored
        if (Preferences.getToken() != null) {
            // A stored token is the only condition checked here. Any non-null token sends the user
            // to the main screen without the login step.
            startMain();
        }
    }

    /**
     * The flag check makes a second call a no-op until onResume resets it. For example, a tap
     * followed by the animation end opens login only once.
     */
    private void startLogin() {
        LOGGER.info("startLogin");
        if (loginStarted) {
            return;
        }
        loginStarted = true;
        Intent intent = new Intent(this, info.lanralor.android.login.Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startMain() {
        LOGGER.info("startMain");
        Intent intent = new Intent(this, info.lanralor.android.main.Activity.class);
        // With CLEAR_TOP, if the main screen is already in the task, the activities above it are
        // finished and that existing instance is brought forward, so no second copy is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
