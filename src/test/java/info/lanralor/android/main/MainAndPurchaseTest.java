/*
 * Tests the main activity, the purchase activity and purchase reporting under Robolectric for a
 * player who is already signed in. Before each test, a token comes from GoogleAuthUtil, the server
 * creates an account for it, and the token, account id and name are stored and saved as the login
 * would leave them. Paid's owned products are cleared before and after each test. main sets the
 * server's purchaseEnabled parameter and then builds the main activity, so each test chooses
 * whether purchases are on. Results of background calls are checked by polling the server through
 * StandIn, or the preferences, with waitUntil.
 */
package info.lanralor.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.vending.billing.Paid;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.GoogleAuthUtil;

import info.lanralor.android.R;
import info.lanralor.android.StandInApp;
import info.lanralor.android.prefs.Preferences;
import info.lanralor.common.entities.Account;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.gdx.core.Main;
import info.lanralor.stubs.server.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen (A3), the purchase screen (A4) and the purchase check (A5), as Robolectric
 * starts them, for a signed-in player of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MainAndPurchaseTest extends StandInApp {

    /**
     * Set in the setup before each test and used for every later query of this player's account,
     * purchases and offers on the server.
     */
    private String TOKEN;

    /**
     * The player signed in as the login does, with the sign-in stand-in's token for the account.
     */
    @Before
    public void aSignedInPlayer() throws Exception {
        TOKEN = GoogleAuthUtil.getToken(RuntimeEnvironment.getApplication(), "player@example.org",
                "audience:server:client_id:" + RuntimeEnvironment.getApplication().getString(R.string.web_client_id_prod));
        // Creating the player on the server returns the account as JSON, and its id is stored
        // next; %20 in the path encodes a space.
        final Account account = JsonUtils.fromJson(Account.class, StandIn.get(server, TOKEN, "/player/create/Player/Player's%20empire/avatar"));
        Preferences.setToken(TOKEN);
        Preferences.setAccountId(account.getId());
        Preferences.setAccountName("player@example.org");
        // As the login leaves them.
        Preferences.save(RuntimeEnvironment.getApplication().getSharedPreferences("info.lanralor.test.PREFERENCE_FILE_KEY", android.content.Context.MODE_PRIVATE));
        // Owned products live in a static map shared by all tests, so it is emptied before and
        // after each one.
        Paid.reset();
    }

    @After
    public void unpaid() {
        Paid.reset();
    }

    private Activity main(final String purchaseEnabled, final Intent intent) {
        // The parameter is set on the server before the activity is built, so the activity's
        // startup calls see the chosen value.
        StandIn.setParameter(server, "purchaseEnabled", purchaseEnabled);
        return Robolectric.buildActivity(info.lanralor.android.main.Activity.class, intent).setup().get();
    }

    @Test
    public void mainHostsTheGameAtTheSmallScreenSizeAsksEachQuestionOnceAndShowsAds() throws Exception {
        final info.lanralor.android.main.Activity main = (info.lanralor.android.main.Activity) main("false", null);

        final Main game = (Main) main.getApplicationListener();
        // width is private, so it is read through reflection and compared with the expected value
        // of 854.
        final java.lang.reflect.Field width = Main.class.getDeclaredField("width");
        width.setAccessible(true);
        assertEquals(854, width.get(game));
        final String newsletter = RuntimeEnvironment.getApplication().getString(R.string.dialog_newsletter_title);
        waitUntil("the newsletter question is asked", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && newsletter.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        // The support question comes with the first tick of the ads timer, 15 s after the start,
        // while ads are off; with ads on, the next tick loads an ad.
        final String support = RuntimeEnvironment.getApplication().getString(R.string.dialog_support_title);
        Preferences.setAdsEnabled(false);
        waitUntil("the support question is asked", () -> support.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        Preferences.setAdsEnabled(true);
        // Resetting the last load time to 0 means that any later load shows up as a value above
        // zero.
        Preferences.setAdsLastLoad(0L);
        waitUntil("an ad is loaded", () -> Preferences.getAdsLastLoad() > 0L);

        final String rate = RuntimeEnvironment.getApplication().getString(R.string.dialog_rateapp_title);
        // A second main activity is built; the newsletter question has already been asked, so the
        // rating question is expected instead.
        main("false", null);
        waitUntil("the rating question follows the newsletter's", () -> rate.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    @Test
    public void backTwiceLeavesWithoutPurchasesAndOpensThePurchaseScreenWithThem() throws InterruptedException {
        final Activity plain = main("false", null);
        // A dialog appearing shows that the start's calls, including the one that fetches the
        // parameter, have returned.
        waitUntil("the parameter has come", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A press in the first 2.5 s after the start counts as the second.
        Thread.sleep(2600);
        plain.onBackPressed();
        // The first press only shows the toast. The second press adds no toast and starts no
        // activity.
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        final int toasts = ShadowToast.shownToastCount();
        plain.onBackPressed();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(startedClass(plain));

        final Activity shop = main("true", null);
        // With purchases on, back is pressed until the parameter has arrived and the purchase
        // activity is started; waitUntil's deadline limits how long this can run.
        waitUntil("purchases are enabled", () -> {
            shop.onBackPressed();
            return info.lanralor.android.iab.Activity.class.getName().equals(startedClass(shop));
        });
    }

    @Test
    public void withoutTheParameterPurchasesStayOff() throws InterruptedException {
        // With the parameter removed entirely, back has to behave as it does when the parameter is
        // false.
        StandIn.removeParameter(server, "purchaseEnabled");
        final Activity main = Robolectric.buildActivity(info.lanralor.android.main.Activity.class).setup().get();
        Thread.sleep(2600);
        waitUntil("the start's calls are done", () -> Preferences.getMessageToken() != null);
        main.onBackPressed();

        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvitationLinkIsRewarded() {
        // The view intent carries an invitation id, and the server is expected to credit the
        // treasury to exactly 150.
        main("false", new Intent(Intent.ACTION_VIEW, Uri.parse("https://game-backend.example/invite?invitation_id=inv-7")));

        waitUntil("the reward is paid", () -> StandIn.account(server, TOKEN).getTreasury() == 150f);
    }

    @Test
    public void thePurchaseScreenShowsUnpaidProductsRewardsVideosAndInvitesAndKeepsTheAdsChoice() {
        final Activity shop = Robolectric.buildActivity(info.lanralor.android.iab.Activity.class).setup().get();
        // No store price is known in the test, so the price label keeps its default text.
        assertEquals("Unknown", ((TextView) shop.findViewById(R.id.iab_subs1_price)).getText().toString());
        assertTrue(((TextView) shop.findViewById(R.id.iab_text_description)).getText().toString().contains("player@example.org"));

        shop.findViewById(R.id.iab_subs2).performClick();
        // With no paid products, tapping a subscription reports no purchase to the server.
        assertTrue(StandIn.purchases(server, TOKEN).isEmpty());

        final float science = StandIn.account(server, TOKEN).getScience();
        shop.findViewById(R.id.iab_rewardedAds).performClick();
        // The rewarded video is credited as science on the server, and the button's label is
        // checked afterwards.
        waitUntil("the reward is applied", () -> StandIn.account(server, TOKEN).getScience() > science);
        assertEquals("Show me!", ((TextView) shop.findViewById(R.id.iab_rewardedAds)).getText().toString());

        shop.findViewById(R.id.iab_invite).performClick();
        final Intent invite = Shadows.shadowOf(shop).getNextStartedActivityForResult().intent;
        // The invite screen returns two invitation ids, and the test waits until the server counts
        // two invite offers.
        Shadows.shadowOf(shop).receiveResult(invite, Activity.RESULT_OK,
                new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[] { "inv-1", "inv-2" }));
        waitUntil("both invitations reach the server", () -> StandIn.offers(server, TOKEN, "invite") == 2);

        final CheckBox ads = shop.findViewById(R.id.iab_chkAds);
        // The value before the click is read, so the check holds whichever way the ads setting
        // started.
        final boolean before = Preferences.isAdsEnabled();
        ads.performClick();
        assertEquals(!before, Preferences.isAdsEnabled());

        // The iab button leads back to main.
        shop.findViewById(R.id.iab_button_iab).performClick();
        assertEquals(info.lanralor.android.main.Activity.class.getName(), startedClass(shop));
    }

    @Test
    public void ownedPurchasesAreReportedAtTheStartAndNoneWhileUnpaid() {
        // The first start happens with nothing owned and must report nothing. The second start
        // follows Paid.own and has to report that subscription with its token.
        main("false", null);
        waitUntil("the start's calls are done", () -> Preferences.getMessageToken() != null);
        assertTrue(StandIn.purchases(server, TOKEN).isEmpty());

        Paid.own("city_governor_v1", "purchase-token-1");
        main("false", null);

        waitUntil("the subscription is reported", () -> StandIn.purchases(server, TOKEN).stream()
                .anyMatch(p -> "city_governor_v1".equals(p.getProductId()) && "purchase-token-1".equals(p.getToken())));
        // get(0) assumes the reported subscription is the only purchase on the server, and its
        // expiry time has to be filled in.
        assertFalse(StandIn.purchases(server, TOKEN).get(0).getExpiryTime() == null);
    }
}
