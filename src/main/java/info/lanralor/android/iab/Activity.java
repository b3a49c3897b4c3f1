/*
 * Runs the game's purchase screen. It shows seven subscription tiles with their prices and owned
 * state, plays a rewarded video on request, sends game invitations and toggles the ads preference.
 * On creation it builds a PurchaseUtils whose callback, fired once the store inventory has loaded,
 * marks owned tiles through checkProducts. Tile clicks start subscription flows, and their results
 * come back through onActivityResult, which lets billing claim a result first and otherwise
 * handles invitation results. Rewards and sent invitations are reported to the server with
 * RewardTask and InviteTask, and the rewarded video object is paused, resumed and destroyed along
 * with the activity.
 */
package info.lanralor.android.iab;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.appinvite.AppInviteInvitation;

import info.lanralor.android.BaseActivity;
import info.lanralor.android.R;
import info.lanralor.android.prefs.Preferences;
import info.lanralor.common.entities.Offer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(Activity.class);

    /**
     * Created in onCreate and released in onDestroy. Its inventory can be read only after the
     * constructor's callback has run, which is why checkProducts is called from that callback.
     */
    private PurchaseUtils purchaseUtils;

    /**
     * Obtained with this activity as context. Its listener callbacks change rewardedAdsButton, so
     * both fields are set before any load can start.
     */
    private RewardedVideoAd rewardedVideoAd;
    private Button rewardedAdsButton;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, so this request comes ahead of
        // the layout choice below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Set content view
        if ("info.lanralor.android".equals(this.getApplicationContext().getPackageName())) {
            // Only the build whose package name equals the production id gets the _prod layout;
            // any other package gets the default layout. PurchaseUtils makes the same test to pick
            // its billing key.
            this.setContentView(R.layout.activity_iab_prod);
        } else {
            this.setContentView(R.layout.activity_iab);
        }

        // Initialize Ads
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Use an activity context to get the rewarded video instance.
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is attached before the click handler exists, so no load can start without
        // it.
        this.rewardedVideoAd.setRewardedVideoAdListener(new MyRewardedVideoAdListener());
        this.rewardedAdsButton = (Button) findViewById(R.id.iab_rewardedAds);
        this.rewardedAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each click starts a fresh load. The ad is shown from onRewardedVideoAdLoaded as
                // soon as it arrives, and either that callback or the failure callback restores
                // the button label.
                rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
                rewardedAdsButton.setText("Loading...");
            }
        });

        // Invitations
        final Button inviteButton = (Button) findViewById(R.id.iab_invite);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                onInviteClicked();
            }
        });
        final CheckBox adsCheckBox = (CheckBox) findViewById(R.id.iab_chkAds);
        // The box reflects the stored preference when the screen opens. Clicks write the new state
        // through Preferences.setAdsEnabled, and Preferences.save is called only in onBackPressed.
        if (Preferences.isAdsEnabled()) {
            adsCheckBox.setChecked(Boolean.TRUE);
            adsCheckBox.setText("Ads is On");
        } else {
            adsCheckBox.setChecked(Boolean.FALSE);
            adsCheckBox.setText("Ads is Off");
        }
        adsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    Preferences.setAdsEnabled(Boolean.TRUE);
                    checkBox.setText("Ads is On");
                } else {
                    Preferences.setAdsEnabled(Boolean.FALSE);
                    checkBox.setText("Ads is Off");
                }
            }
        });

        // Home
        final Button homeButton = (Button) findViewById(R.id.iab_button_iab);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final Intent intent = new Intent(Activity.this, info.lanralor.android.main.Activity.class);
                // CLEAR_TOP reuses an existing main screen and drops the activities stacked above
                // it, so repeated trips between screens do not pile up copies.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Init IAB
        purchaseUtils = new PurchaseUtils(
                this,
                new PurchaseUtils.Callback() {
                    @Override
                    public void callback(final PurchaseUtils purchaseUtils) {
                        // Runs only after the inventory query succeeds. If setup or the query
                        // fails, the tiles keep the images and price text set by the layout.
                        checkProducts();
                    }
                });

        // Read once here and captured by every subscription click handler, where it is passed as
        // the purchase's extra data. A later account change is not seen until the activity is
        // recreated.
        final String nickname = Preferences.getAccountName();

        // Subscriptions
        findViewById(R.id.iab_subs1).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // subscribe uses request code 12346. The outcome arrives in onActivityResult,
                // which routes it back to the billing helper.
                purchaseUtils.subscribe(Activity.this, PurchaseUtils.UNLIMITED_WORK_QUEUE_SUBS, nickname);
            }
        });
        findViewById(R.id.iab_subs2).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                purchaseUtils.subscribe(Activity.this, PurchaseUtils.CITY_GOVERNOR_SUBS, nickname);
            }
        });
        findViewById(R.id.iab_subs3).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                purchaseUtils.subscribe(Activity.this, PurchaseUtils.CITY_FINANCE_SUBS, nickname);
            }
        });

        // The four support tiers are also bought as subscriptions, not as the one-time products
        // that PurchaseUtils also queries.
        findViewById(R.id.iab_icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                purchaseUtils.subscribe(Activity.this, PurchaseUtils.ONE_DOLLAR_SUPPORT_SUBS, nickname);
            }
        });
        findViewById(R.id.iab_icon2).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                purchaseUtils.subscribe(Activity.this, PurchaseUtils.TWO_DOLLAR_SUPPORT_SUBS, nickname);
            }
        });
        findViewById(R.id.iab_icon3).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                purchaseUtils.subscribe(Activity.this, PurchaseUtils.FIVE_DOLLAR_SUPPORT_SUBS, nickname);
            }
        });
        findViewById(R.id.iab_icon4).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                purchaseUtils.subscribe(Activity.this, PurchaseUtils.TEN_DOLLAR_SUPPORT_SUBS, nickname);
            }
        });

        // Load description
        final TextView textDescription = (TextView) findViewById(R.id.iab_text_description);
        // The account name fills the placeholder in the string resource, and the result is parsed
        // as HTML so that markup in the resource is rendered.
        final String descriptionText = String.format(getResources().getString(R.string.iab_description), Preferences.getAccountName());
        textDescription.setText(Html.fromHtml(descriptionText));
    }

    @Override
    public void onDestroy() {
        // Releasing first lets the billing helper finish any pending operation before disposal,
        // and makes later result handling return false.
        purchaseUtils.release();

        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Set reference to this activity
        this.setCurrentActivity(this);

        // Resume Ads
        this.rewardedVideoAd.resume(this);

        LOGGER.info("onResume");
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Pause Ads
        this.rewardedVideoAd.pause(this);

        LOGGER.info("onPause");
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity. Preferences.save receives the private preferences
        // file, then moveTaskToBack(true) sends the whole task to the background whether or not
        // this activity is its root.
        Preferences.save(getSharedPreferences("info.lanralor.test.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE));
        this.moveTaskToBack(Boolean.TRUE);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Billing gets the first claim on a result: the helper accepts results of its own purchase
        // flows, and after such a result the tiles are refreshed from the stored inventory.
        if (purchaseUtils.handleActivityResult(requestCode, resultCode, data)) {
            checkProducts();
        } else {
            super.onActivityResult(requestCode, resultCode, data);

            // 4321 is the request code used in onInviteClicked; any other unclaimed result goes
            // only to the superclass.
            if (requestCode == 4321) {
                if (resultCode == RESULT_OK) {
                    // One InviteTask starts per sent invitation id, so inviting three contacts
                    // gives three server calls and three toasts. The toast does not look at the
                    // returned Offer.
                    for (String invitationId : AppInviteInvitation.getInvitationIds(resultCode, data)) {
                        LOGGER.warn("onActivityResult: sent invitation " + invitationId);

                        // Send invitation
                        new InviteTask() {
                            @Override
                            public void onPostExecute(final Offer result) {
                                Toast.makeText(Activity.this, "The invitation has been sent!", Toast.LENGTH_LONG).show();
                            }
                        }.execute(invitationId);
                    }
                } else {
                    Toast.makeText(this, "Failed to send invitation...", Toast.LENGTH_LONG).show();
                    LOGGER.error("Failed to send invitation...");
                }
            }
        }
    }

    /**
     * Pairs each of the seven subscription SKUs with its tile image, price text and owned
     * drawable. Each call shows the price or Unknown and swaps in the done image when the SKU is
     * owned; every owned SKU also has its token sent to the server, each time this runs.
     */
    private void checkProducts() {
        final ImageView subs1Image = (ImageView) findViewById(R.id.iab_subs1);
        final TextView subs1PriceText = (TextView) findViewById(R.id.iab_subs1_price);
        purchaseUtils.checkSubscription(PurchaseUtils.UNLIMITED_WORK_QUEUE_SUBS, subs1Image, R.drawable.lanralor_test_subs1_done, subs1PriceText);

        final ImageView subs2Image = (ImageView) findViewById(R.id.iab_subs2);
        final TextView subs2PriceText = (TextView) findViewById(R.id.iab_subs2_price);
        purchaseUtils.checkSubscription(PurchaseUtils.CITY_GOVERNOR_SUBS, subs2Image, R.drawable.lanralor_test_subs2_done, subs2PriceText);

        final ImageView subs3Image = (ImageView) findViewById(R.id.iab_subs3);
        final TextView subs3PriceText = (TextView) findViewById(R.id.iab_subs3_price);
        purchaseUtils.checkSubscription(PurchaseUtils.CITY_FINANCE_SUBS, subs3Image, R.drawable.lanralor_test_subs3_done, subs3PriceText);

        final ImageView icon1Image = (ImageView) findViewById(R.id.iab_icon1);
        final TextView text1PriceText = (TextView) findViewById(R.id.iab_item1_price);
        purchaseUtils.checkSubscription(PurchaseUtils.ONE_DOLLAR_SUPPORT_SUBS, icon1Image, R.drawable.lanralor_test_iab_bronze_done, text1PriceText);

        final ImageView icon2Image = (ImageView) findViewById(R.id.iab_icon2);
        final TextView text2PriceText = (TextView) findViewById(R.id.iab_item2_price);
        purchaseUtils.checkSubscription(PurchaseUtils.TWO_DOLLAR_SUPPORT_SUBS, icon2Image, R.drawable.lanralor_test_iab_silver_done, text2PriceText);

        final ImageView icon3Image = (ImageView) findViewById(R.id.iab_icon3);
        final TextView text3PriceText = (TextView) findViewById(R.id.iab_item3_price);
        purchaseUtils.checkSubscription(PurchaseUtils.FIVE_DOLLAR_SUPPORT_SUBS, icon3Image, R.drawable.lanralor_test_iab_gold_done, text3PriceText);

        final ImageView icon4Image = (ImageView) findViewById(R.id.iab_icon4);
        final TextView text4PriceText = (TextView) findViewById(R.id.iab_item4_price);
        purchaseUtils.checkSubscription(PurchaseUtils.TEN_DOLLAR_SUPPORT_SUBS, icon4Image, R.drawable.lanralor_test_iab_diamond_done, text4PriceText);
    }

    private void onInviteClicked() {
        final Intent intent = new AppInviteInvitation.IntentBuilder("LanraLor invitation")
                .setMessage("I would like to invite you to play LanraLor with me!")
                .setDeepLink(Uri.parse("https://play.google.com/store/apps/details?id=info.lanralor.android"))
                .setCallToActionText("Install the game")
                .build();
        // This request code must match the 4321 check in onActivityResult and stay distinct from
        // the billing codes 12345 and 12346.
        startActivityForResult(intent, 4321);
    }

    /**
     * Most callbacks only show a toast. The loaded and failed callbacks restore the button label,
     * and onRewarded reports the reward to the server.
     */
    private class MyRewardedVideoAdListener implements RewardedVideoAdListener {

        @Override
        public void onRewarded(final RewardItem reward) {
            // The amount and type come from the ad's reward item; neither is sent with the server
            // request below, which takes no parameters.
            Toast.makeText(Activity.this, "You have got " + reward.getAmount() + " " + reward.getType() + "!", Toast.LENGTH_LONG).show();

            // Send reward
            new RewardTask() {
                @Override
                public void onPostExecute(final Offer result) {
                    Toast.makeText(Activity.this, "The reward has been applied!", Toast.LENGTH_LONG).show();
                }
            }.execute();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Toast.makeText(Activity.this, "Rewarded video ad left", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Toast.makeText(Activity.this, "Rewarded video ad closed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(final int errorCode) {
            rewardedAdsButton.setText("Show me!");
            Toast.makeText(Activity.this, "Failed to load rewarded video ad", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardedVideoCompleted() {
            Toast.makeText(Activity.this, "Rewarded video ad completed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            rewardedAdsButton.setText("Show me!");

            // Showing right after the load means each button press both fetches and plays a video.
            // isLoaded guards show against an ad that is not ready.
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Toast.makeText(Activity.this, "Rewarded video ad opened", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardedVideoStarted() {
            Toast.makeText(Activity.this, "Rewarded video started", Toast.LENGTH_SHORT).show();
        }
    }
}
