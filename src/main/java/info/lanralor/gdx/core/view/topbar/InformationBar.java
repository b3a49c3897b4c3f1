/*
 * Shows a top-edge panel with the game world's lifespan and how far player contributions cover the
 * world's running costs. The constructor builds a fixed 320×356 layout of labels, three cost-tier
 * progress bars, a profit bar and two buttons. opened closes the tutorial bar and fills the
 * lifespan labels from world parameters. It then requests contributions from the account backend,
 * and the response callback fills the income labels and the bars. draw refreshes the
 * remaining-time label on every call once an end date is known.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.gdx.core.Version;
import info.lanralor.gdx.core.control.AccountBackendCall;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.tutorial.TutorialStep;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;
import info.lanralor.gdx.core.view.topbar.tutorial.TutorialBar;
import info.lanralor.gdx.core.view.ui.ProgressBar;

import java.util.Date;
import java.util.StringTokenizer;

public class InformationBar extends AbstractBar {

	/**
	 * Epoch milliseconds of the world's end, parsed in opened; 0 means unknown and stops draw from
	 * updating the countdown.
	 */
	private Long lifespanDateLong = 0l;
	private final Label lifespanDateLabel;
	private final Label lifespanDurationLabel;

	/**
	 * Fill bars for the three cost tiers ($240, $80, $20, which add up to the $340 shown as
	 * expenses); the contributions callback fills them in this order.
	 */
	private final ProgressBar serverAndItProgressBar;
	private final ProgressBar utilityAndAdministrationProgressBar;
	private final ProgressBar otherProgressBar;
	private final Label expensesLabel;

	private final Label incomesLabel;
	private final Label incomesAdsLabel;
	private final Label profitLabel;
	/**
	 * Shows the surplus above $340 as a share of another $340, so it stays at 0 until
	 * contributions reach the full expenses.
	 */
	private final ProgressBar profitProgressBar;
	private final Button supportButton;


	public InformationBar() {
		final Float offset = getClosedPosition();
		// The bar is placed at its closed position before any content is built.
		setPosition(offset);

		final LayoutUtils layout = new LayoutUtils(320, 356);

		// BACKGROUND
		layout.add(
				DrawUtils.get(Textures.getUI(), "bronze", "dialog-256").ninePatchDrawable()
				, 0, 0, 320, 356);

		ImageButton button = DrawUtils.get(Textures.getUI(), "bronze", "button-close").imageButton();
		layout.add(button, 299, 5, 16, 16);
		// Calls TutorialStep.informationSteps before close; the cancel button does the same, so
		// both ways of leaving behave alike.
		button.addListener(new ClickListener(this, "close") {
			@Override
			public void clicked(InputEvent event) {
				TutorialStep.informationSteps();
				close();
			}
		});

		Label title = new Label("Server information", Textures.getSkin(), "default-font", Color.GREEN);
		title.setAlignment(Align.left);
		title.setEllipsis(true);
		layout.add(title, 10, 2, 284, 20);

		// Strips the -SNAPSHOT suffix, so a version such as 1.2-SNAPSHOT is shown as v1.2.
		Label version = new Label("v" + Version.VERSION.replaceAll("-SNAPSHOT", ""), Textures.getSkin(), "default-font-12", Color.WHITE);
		version.setAlignment(Align.right);
		version.setEllipsis(true);
		layout.add(version, 204, 2, 90, 20);

		layout.add(
				DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable()
				, 5, 30, 314, 294);

		Label lifespan = new Label("Lifespan", Textures.getSkin(), "default-font-16", Color.YELLOW);
		lifespan.setAlignment(Align.center);
		lifespan.setEllipsis(true);
		layout.add(lifespan, 10, 32, 284, 16);

		lifespanDateLabel = new Label("", Textures.getSkin(), "default-font-12", Color.WHITE);
		lifespanDateLabel.setAlignment(Align.center);

		lifespanDurationLabel = new Label("", Textures.getSkin(), "default-font-16", Color.CORAL);
		lifespanDurationLabel.setAlignment(Align.center);

		layout.add(lifespanDateLabel, 10, 48, 284, 16);
		layout.add(lifespanDurationLabel, 10, 64, 284, 16);

		Label costs = new Label("Game world costs and contributions", Textures.getSkin(), "default-font-16", Color.YELLOW);
		costs.setAlignment(Align.center);
		costs.setEllipsis(true);
		layout.add(costs, 10, 92, 310, 16);

		Label server = new Label("Servers & IT costs ($240)", Textures.getSkin(), "default-font-16", Color.WHITE);
		server.setAlignment(Align.left);
		server.setWrap(true);
		layout.add(server, 5, 108, 310, 24);
		serverAndItProgressBar = new ProgressBar();
		serverAndItProgressBar.setPercent(0);
		// The bar widths 240, 80 and 20 equal the tiers' dollar amounts, so each bar's length is
		// proportional to its cost.
		layout.add(serverAndItProgressBar, 5, 132, 240, 16);

		Label utility = new Label("Utility & administration costs ($80)", Textures.getSkin(), "default-font-16", Color.WHITE);
		utility.setAlignment(Align.left);
		utility.setWrap(true);
		layout.add(utility, 5, 148, 310, 24);
		utilityAndAdministrationProgressBar = new ProgressBar();
		utilityAndAdministrationProgressBar.setPercent(0);
		layout.add(utilityAndAdministrationProgressBar, 5, 172, 80, 16);

		Label other = new Label("Other costs ($20)", Textures.getSkin(), "default-font-16", Color.WHITE);
		other.setAlignment(Align.left);
		other.setWrap(true);
		layout.add(other, 5, 188, 310, 24);
		otherProgressBar = new ProgressBar();
		otherProgressBar.setPercent(0);
		layout.add(otherProgressBar, 5, 212, 20, 16);

		expensesLabel = new Label("Expenses: ?", Textures.getSkin(), "default-font-16", Color.WHITE);
		expensesLabel.setAlignment(Align.left);
		expensesLabel.setWrap(true);
		layout.add(expensesLabel, 5, 236, 310, 16);

		incomesLabel = new Label("Incomes (subs): ?", Textures.getSkin(), "default-font-16", Color.WHITE);
		incomesLabel.setAlignment(Align.left);
		incomesLabel.setWrap(true);
		layout.add(incomesLabel, 5, 252, 310, 16);

		incomesAdsLabel = new Label("Incomes (ads): ?", Textures.getSkin(), "default-font-16", Color.WHITE);
		incomesAdsLabel.setAlignment(Align.left);
		incomesAdsLabel.setWrap(true);
		layout.add(incomesAdsLabel, 5, 268, 310, 16);

		profitLabel = new Label("Profit: ?", Textures.getSkin(), "default-font-16", Color.WHITE);
		profitLabel.setAlignment(Align.left);
		profitLabel.setWrap(true);
		layout.add(profitLabel, 5, 286, 310, 16);

		profitProgressBar = new ProgressBar();
		profitProgressBar.setPercent(0);
		layout.add(profitProgressBar, 5, 306, 310, 10);

		supportButton = new TextButton("Support us! :)", Textures.getSkin(), "blue");
		layout.add(supportButton, 44, 324, 94, 20);
		supportButton.addListener(new ClickListener(this, "support") {
			@Override
			public void clicked(InputEvent event) {
				// Hands off to the platform bridge's purchase flow without closing this bar.
				World.getBridge().openPurchase();
			}
		});

		TextButton cancel = new TextButton("Not now... :(", Textures.getSkin(), "red");
		layout.add(cancel, 182, 324, 94, 20);
		cancel.addListener(new ClickListener(this, "cancel") {
			@Override
			public void clicked(InputEvent event) {
				TutorialStep.informationSteps();
				close();
			}
		});

		this.add(layout.build()).left().top().width(320).height(276).row();
	}

	@Override
	public void opened(Type type) {
		// The tutorial bar is closed before this bar fills its contents.
		Sidebars.get(TutorialBar.class).close();

		String startDate = World.getParameter("startOfTheWorldLabel");
		String endDate = World.getParameter("endOfTheWorldLabel");
		String endInMillisec = World.getParameter("endOfTheWorldDate");

		// All three parameters must be present; endOfTheWorldDate must be a decimal millisecond
		// count, or Long.parseLong throws NumberFormatException.
		if (startDate != null && endDate != null && endInMillisec != null) {
			lifespanDateLabel.setText(startDate + " - " + endDate);
			lifespanDateLong = Long.parseLong(endInMillisec);
			lifespanDurationLabel.setText(
					"Remained " + CommonUtils.duration(lifespanDateLong - (new Date()).getTime()));
		} else {
			lifespanDateLabel.setText("unknown - unknown");
			// Reset to 0 so that draw stops refreshing a countdown left over from an earlier
			// opening.
			lifespanDateLong = 0l;
			lifespanDurationLabel.setText("unknown");
		}

		// The request is asynchronous: the labels keep their "?" placeholders, or their values
		// from a previous opening, until jsonResponse runs.
		AccountBackendCall.contributions(new ResponseRunner() {

			@Override
			public final void jsonResponse(String jsonMessage) {
				// The payload is a JSON string holding at least four comma-separated integers:
				// subscription sum, ad sum (divided by 100 for display), ad clicks and CTR
				// (divided by 10). Fewer tokens make nextToken throw NoSuchElementException, and
				// non-integer tokens make parseInt throw NumberFormatException.
				final String content = JsonUtils.fromJson(String.class, jsonMessage);
				final StringTokenizer tokenizer = new StringTokenizer(content, ",");
				String totalSums = tokenizer.nextToken();
				String totalAds = tokenizer.nextToken();
				String totalAdsClicks = tokenizer.nextToken();
				String totalAdsCtr = tokenizer.nextToken();

				Integer subSums = Integer.parseInt(totalSums);
				Integer adSums = Integer.parseInt(totalAds);
				Integer adsClicks = Integer.parseInt(totalAdsClicks);
				Integer adsCtr = Integer.parseInt(totalAdsCtr);

				// Expenses are the fixed sum of the three tiers, 240 + 80 + 20.
				expensesLabel.setText("Expenses: $" + 340);
				incomesLabel.setText("Incomes (subs): $" + subSums);
				// Example: adSums 1250 is shown as 12.5, and adsCtr 35 is shown as 3.5%.
				incomesAdsLabel.setText("Incomes (ads): $" + CommonUtils.roundMetric100(adSums / 100f)
						+ " (" + adsClicks + " clks, " + CommonUtils.roundMetric100(adsCtr / 10f) + "%)");

				// Total contributions in dollars: subscriptions plus the ad sum over 100. For
				// example, 300 + 1250 / 100 = 312.5.
				Float totalProfit = subSums + (adSums / 100f);
				// Fills the tiers in order, each bar full before the next one starts. For example,
				// 312.5 takes the second branch: the server bar is at 100% and the utility bar at
				// (312.5 - 240) * 100 / 80 = 90.625%.
				if (totalProfit < 240f) {
					serverAndItProgressBar.setPercent(totalProfit * 100f / 240f);
				} else if (totalProfit < 320f) {
					serverAndItProgressBar.setPercent(100f);
					utilityAndAdministrationProgressBar.setPercent((totalProfit - 240f) * 100f / 80f);
				} else if (totalProfit < 340f) {
					serverAndItProgressBar.setPercent(100f);
					utilityAndAdministrationProgressBar.setPercent(100f);
					otherProgressBar.setPercent((totalProfit - 320f) * 100f / 20f);
				} else {
					serverAndItProgressBar.setPercent(100f);
					utilityAndAdministrationProgressBar.setPercent(100f);
					otherProgressBar.setPercent(100f);
					// Only reached at 340 or more. For example, 510 gives (510 - 340) * 100 / 340
					// = 50%.
					profitProgressBar.setPercent((totalProfit - 340f) * 100f / 340f);
				}

				// A shortfall is shown as "-$" with its absolute value in light red. For example,
				// 312.5 gives "Profit: -$27.5". Exactly 340 takes the green branch and shows
				// "$0.0".
				if (totalProfit - 340f < 0f) {
					profitLabel.setText("Profit: -$" + Math.abs(totalProfit.floatValue() - 340f));
					profitLabel.setColor(1f, .5f, .5f, 1f);
				} else {
					profitLabel.setText("Profit: $" + (totalProfit - 340f));
					profitLabel.setColor(0.5f, 1f, 0.5f, 1f);
				}
			}

		}, "Loading the contributions");
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Without the world's end date the label keeps its "unknown".
		if (lifespanDateLong != 0l) {
			// Recomputed on each draw call, so the countdown keeps moving while the bar is drawn.
			lifespanDurationLabel.setText(
					"Remained " + CommonUtils.duration(lifespanDateLong - (new Date()).getTime()));
		}
	}

	@Override
	protected final Float getClosedPosition() {
		// For a size of 356 this gives -226; getOpenedPosition mirrors it at +226.
		return -getSize() / 2f - 48f;
	}

	@Override
	protected final Edge getEdge() {
		return Edge.TOP;
	}

	@Override
	protected Float getOpenedPosition(Type type) {
		return getSize() / 2f + 48f;
	}

	@Override
	protected Float getSize(Type type) {
		return 356f;
	}

}
