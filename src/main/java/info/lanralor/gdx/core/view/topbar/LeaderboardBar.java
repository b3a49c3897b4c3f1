/*
 * Shows a paged top-edge statistics panel filled from leaderboard data fetched from the backend.
 * titles and types are parallel lists: position i pairs a display title with the type key sent to
 * the server, and left and right arrows page through them with wrap-around. Page 0 ("Own") shows
 * one value for each other type from a single list call. Every other page requests the ranking for
 * its own type and lists players in the order returned. refresh rebuilds the pager header and
 * reuses container, which shows a Loader until the response replaces it.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.dtos.Leaderboard;
import info.lanralor.gdx.core.control.LeaderboardBackendCall;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;
import info.lanralor.gdx.core.view.ui.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardBar extends AbstractBar {

	/**
	 * Parallel lists that must stay index-aligned, so a new page needs an entry at the same
	 * position in both. They hold 19 entries, with index 0 as the summary page.
	 */
	final List<String> titles = new ArrayList<>();
	final List<String> types = new ArrayList<>();
	/**
	 * container holds the current page's rows and is reused by every refresh; pagerContainer holds
	 * the arrow header plus container inside the inner scroll pane.
	 */
	final Table container;
	final Table pagerContainer;

	public LeaderboardBar() {
		titles.add("Own");
		types.add("own");
		titles.add("Units");
		types.add("units");
		titles.add("Moves");
		types.add("moves");
		titles.add("Number of technologies");
		types.add("technology");
		titles.add("Cost of technologies");
		types.add("technologyCost");
		titles.add("Wonders");
		types.add("wonders");
		titles.add("Cities");
		types.add("cities");
		titles.add("Work queue items");
		types.add("workqueueitems");
		titles.add("Buildings");
		types.add("buildings");
		titles.add("Population");
		types.add("population");
		titles.add("Attack points");
		types.add("attackPoints");
		titles.add("Defense points");
		types.add("defensePoints");
		titles.add("Attacks");
		types.add("attackerUnits");
		titles.add("Defenses");
		types.add("attackedUnits");
		titles.add("Lost units");
		types.add("lostUnits");
		titles.add("Lost cities");
		types.add("lostCities");
		titles.add("Occupied cities");
		types.add("occupiedCities");
		titles.add("Destroyed cities");
		types.add("destroyedCities");
		titles.add("Survived attacks");
		types.add("survivedUnits");

		// Panel width is the screen width minus 10, capped at 480. For example, a 400-wide screen
		// gives 390.
		final Float width = Screen.w - 10f > 480 ? 480 : Screen.w - 10f;
		final Float height = getSize() - 10f;

		Label title = new Label("Statistics", Textures.getSkin(), "default-font-32", Color.YELLOW);

		// BUTTONS
		ImageButton closeButton = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();
		ImageButton reloadButton = DrawUtils.get(Textures.getTiles(), "commands", "patrol").imageButton();
		reloadButton.addListener(new ClickListener(this, "reload") {
			@Override
			public final void clicked(InputEvent event) {
				refresh(0);
			}
		});
		closeButton.addListener(new ClickListener(this, "close") {
			@Override
			public final void clicked(InputEvent event) {
				close();
			}
		});

		Table header = new Table();
		// The title's width leaves 105 for the two 30-wide buttons and their padding.
		header.add(title)
				.left().top()
				.width(width - 105f)
				.height(48f);
		header.add(reloadButton)
				.left().top()
				.width(30f)
				.height(30f)
				.padTop(9f).padBottom(9f)
				.padRight(5f);
		header.add(closeButton)
				.left().top()
				.width(30f)
				.height(30f)
				.padTop(9f).padBottom(9f).row();

		Table scrollPaneTable = new Table();

		final ScrollPane scrollPane = new ScrollPane(scrollPaneTable, Textures.getSkin());
		// The outer pane never scrolls; scrolling happens only in containerScrollPane below.
		scrollPane.setScrollingDisabled(true, true);

		this.add(scrollPane)
				.left().top()
				.width(width)
				.height(height)
				.row();

		container = new Table().top();
		pagerContainer = new Table().pad(5f).top();
		final ScrollPane containerScrollPane = new ScrollPane(pagerContainer, Textures.getSkin());
		containerScrollPane.setScrollingDisabled(false, false);

		scrollPaneTable.add(header)
				.left().top()
				.width(width - 10f)
				.height(48f)
				.row();
		// The height minus 53 leaves room for the 48-high header plus a 5 margin.
		scrollPaneTable.add(containerScrollPane)
				.left().top()
				.width(width - 10f)
				.height(height - 53f)
				.row();

		setPosition(getClosedPosition());
	}

	@Override
	public void opened(Type type) {
		// Each opening starts again on page 0 and fetches fresh data.
		refresh(0);
	}

	/**
	 * Each call builds new arrow buttons whose listeners capture this index, so no field tracks
	 * the current page.
	 */
	private void refresh(final Integer index) {
		// This is 10 narrower than the constructor's width, matching the pager's 5 padding on each
		// side.
		final Float width = Screen.w - 20f > 480 ? 480 : Screen.w - 20f;

		final ImageButton left = DrawUtils.get(Textures.getTiles(), "buttons", "left").imageButton();
		final ImageButton right = DrawUtils.get(Textures.getTiles(), "buttons", "right").imageButton();
		left.addListener(new ClickListener(this, "prev") {
			@Override
			public final void clicked(InputEvent event) {
				// Wraps around: from page 0 the left arrow goes to titles.size() - 1 = 18, and
				// otherwise to index - 1.
				refresh((index - 1 < 0 ? titles.size() : index) - 1);
			}
		});
		right.addListener(new ClickListener(this, "next") {
			@Override
			public final void clicked(InputEvent event) {
				// From the last page (18) the right arrow wraps back to 0.
				refresh((index + 1 >= titles.size() ? 0 : index + 1));
			}
		});

		final Label title = new Label(titles.get(index), Textures.getSkin(), "default-font-26", Color.GREEN);
		final Table header = new Table(Textures.getSkin());

		header.add(left)
				.left().top()
				.width(24f)
				.pad(8f)
				.height(64f);
		header.add(title)
				.left().top()
				.width(width - 144f)
				.pad(8f)
				.height(64f);
		header.add(right)
				.left().top()
				.width(24f)
				.pad(8f)
				.height(64f)
				.row();
		// Clearing and re-adding keeps exactly one header and the shared container in the pager.
		pagerContainer.clearChildren();
		pagerContainer.add(header)
				.left().top()
				.width(width)
				.height(64f).row();
		pagerContainer.add(container)
				.top()
				.width(width)
				.row();

		container.clearChildren();
		// The Loader stays in place until the response callback clears container.
		container.add(new Loader())
				.top().left()
				.width(width)
				.row();

		if (index == 0) {
			LeaderboardBackendCall.list(new ResponseRunner() {
				@Override
				protected final void jsonResponse(String response) {
					final List<Leaderboard> leaderboards
							= World.getJsonUtils().<Leaderboard>listFromJson(Leaderboard.class, response);
					final Map<String, Leaderboard> leaderboardMap = new HashMap<>();
					// Entries are keyed by type; if a type repeats, the last entry wins.
					for (Leaderboard leaderboard : leaderboards) {
						leaderboardMap.put(leaderboard.getType(), leaderboard);
					}
					container.clearChildren();
					// Starts at 1 to skip the "own" entry, and types absent from the response get
					// no row.
					for (int i = 1; i < titles.size(); i++) {
						Leaderboard leaderboard = leaderboardMap.get(types.get(i));
						if (leaderboard != null) {
							final Label tl = new Label(titles.get(i) + ": ", Textures.getSkin(), "default-font", Color.YELLOW);
							tl.setAlignment(Align.right);
							final Label vl = new Label("" + leaderboard.getValue(), Textures.getSkin(), "default-font", Color.WHITE);
							container.add(tl)
									.top().left()
									.width(width - 120f);
							container.add(vl)
									.top().left()
									.width(120f)
									.row();
						}
					}
				}
			}, "Loading the leaderboard");
		} else {
			// The page's type key is passed along; for example, index 2 sends "moves".
			LeaderboardBackendCall.listByType(new ResponseRunner() {
				@Override
				protected final void jsonResponse(String response) {
					final List<Leaderboard> leaderboards
							= World.getJsonUtils().<Leaderboard>listFromJson(Leaderboard.class, response);
					container.clearChildren();
					// Ranks are numbered from 1 in the order the backend returns the list.
					int i = 1;
					for (Leaderboard leaderboard : leaderboards) {
						final Label rl = new Label(i + ". ", Textures.getSkin(), "default-font", Color.YELLOW);
						rl.setAlignment(Align.right);
						// For units and cities only the player's name is shown, without the value.
						Label vl = !"units".equals(types.get(index)) && !"cities".equals(types.get(index))
								? new Label(leaderboard.getPlayerName() + ": " + leaderboard.getValue(),
										Textures.getSkin(), "default-font", Color.WHITE)
								: new Label(leaderboard.getPlayerName(),
										Textures.getSkin(), "default-font", Color.WHITE);

						container.add(rl)
								.top().left()
								.width(64f);
						container.add(vl)
								.top().left()
								.width(width - 64f)
								.row();
						i++;
					}
				}
			}, "Loading the leaderboard of " + titles.get(index), types.get(index));
		}
	}

	@Override
	protected final Float getClosedPosition() {
		// Same ±(size / 2 + 48) placement as InformationBar, but here the size follows the screen
		// height.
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
		// Three quarters of the screen height; for example, 800 gives 600. The constructor sizes
		// the scroll pane from this value minus 10.
		return Screen.h * 3f / 4f;
	}

}
