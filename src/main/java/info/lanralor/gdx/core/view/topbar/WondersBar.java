/*
 * Top panel listing the world's built wonders and the wonders under construction, each filled from
 * its own server call. opened and the reload icon both run reload, which fires the two requests
 * separately. The wonder list is stored in World before refreshList redraws the built table, and
 * the work list goes to refreshWorkList. Both tables start with a Loader placeholder that is
 * replaced once data arrives. The panel's height follows the screen, and a header sits above a
 * vertically scrolling area that holds both lists.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.entities.Wonder;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.enums.Wonders;
import info.lanralor.gdx.core.control.WonderBackendCall;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;
import info.lanralor.gdx.core.view.ui.Loader;
import info.lanralor.gdx.core.view.widget.WorkQueueItemWidget;

import java.util.List;

public class WondersBar extends AbstractBar {

	/**
	 * Rows of finished wonders, rebuilt by refreshList.
	 */
	private final Table builtTable;
	/**
	 * Rows of wonders being built, rebuilt by refreshWorkList.
	 */
	private final Table ucTable;
	
	public WondersBar() {
		super();
		
		Float width = 330f;
		// If getSize() is 600, this height is 590, and the inner scroll pane gets 590 - 53 = 537
		// below the 48-high header and a 5-unit gap.
		Float height = getSize() - 10f;
		
		// Header
		Label title = new Label("Wonders", Textures.getSkin(), "default-font-32", Color.YELLOW);
		Label builtLabel = new Label("Built", Textures.getSkin(), "default-font-26", Color.GREEN);
		Label ucLabel = new Label("Under construction", Textures.getSkin(), "default-font-26", Color.GREEN);
		
		// Buttons
		ImageButton close = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();		
		ImageButton reload = DrawUtils.get(Textures.getTiles(), "commands", "patrol").imageButton();
		reload.addListener(new ClickListener(this, "reload") { @Override public final void clicked(InputEvent event) {
			reload();
		}});
		close.addListener(new ClickListener(this, "close") { @Override public final void clicked(InputEvent event) {
			close();
		}});
		
		// List of wonders
		builtTable = new Table();
		// Placeholder that stays until a reply clears the table.
		builtTable.add(new Loader())
		.width(236f).height(8f).center().top()
		.row();
		
		// List of wonders under construction
		ucTable = new Table();
		ucTable.add(new Loader())
		.width(236f).height(8f).center().top()
		.row();
		
		// Header table
		Table header = new Table();
		header.add(title)
		.left().top()
		.width(width - 105f).height(48f);
		header.add(reload)
		.left().top()
		.width(30f).height(30f).padTop(9f).padBottom(9f).padRight(5f);
		header.add(close)
		.left().top()
		.width(30f).height(30f).padTop(9f).padBottom(9f)
		.row();

		Table builtContentTable = new Table();
		// Holds both section labels and both tables, so the two lists scroll together under the
		// header; horizontal scrolling is disabled.
		ScrollPane builtScroll = new ScrollPane(builtContentTable, Textures.getSkin());
		builtScroll.setScrollingDisabled(true, false);
		
		// Main table
		Table mainTable = new Table().pad(5);
		ScrollPane mainScroll = new ScrollPane(mainTable, Textures.getSkin());
		mainScroll.setScrollingDisabled(true, false);
		
		// Putting the bits together
		add(mainScroll)
		.left().top()
		.width(width)
		.height(height)
		.row();

		mainTable.add(header)
		.left().top()
		.width(width - 10f).height(48f)
		.row();
		
		mainTable.add(builtScroll)
		.left().top()
		.width(width - 10f).height(height - (48f + 5f))
		.row();
		
		builtContentTable.add(builtLabel)
		.left().top()
		.width(width - 10f)
		.row();

		builtContentTable.add(builtTable)
		.left().top()
		.width(width - 10f)
		.row();
		
		builtContentTable.add(ucLabel)
		.left().top()
		.width(width - 10f)
		.row();
		
		builtContentTable.add(ucTable)
		.left().top()
		.width(width - 10f)
		.row();
		
		setPosition(getClosedPosition());
	}
	
	@Override
	public void opened(Type type) {
		reload();
	}
	
	private void reload() {
		// Gets the wonders
		WonderBackendCall.list(new ResponseRunner() {
			
			@Override
			public void jsonResponse(String json) {
				List<Wonder> wonders = World.getJsonUtils().listFromJson(Wonder.class, json);
				// A reply that parses to null leaves both the table and World unchanged.
				if (wonders == null) {
					return;
				}
				World.setWonders(wonders);
				refreshList(wonders);
			}
		}, "Loading the wonders of the world");
		
		// Gets the wonders under construction
		WonderBackendCall.workList(new ResponseRunner() {
			
			@Override
			public void jsonResponse(String json) {
				List<WorkQueueItem> workList = World.getJsonUtils().listFromJson(WorkQueueItem.class, json);
				if (workList == null) {
					return;
				}
				refreshWorkList(workList);
			}
		}, "Loading the wonders under construction");
	}
	
	private void refreshList(List<Wonder> wonders) {
		// Returns without clearing, so the loader or the previous rows stay visible on an empty
		// list.
		if (wonders.isEmpty()) {
			return;
		}
		
		builtTable.clearChildren();
		for (Wonder wonder : wonders) {
			// valueOf throws IllegalArgumentException when the server's name matches no Wonders
			// constant.
			Wonders bWonder = Wonders.valueOf(wonder.getName());
			ImageButton image = DrawUtils.get(Textures.getTiles(), "wonders", bWonder.getType()).imageButton();
			
			Label label = new Label(bWonder.getName(), Textures.getSkin(), "default-font", Color.YELLOW);
			label.setAlignment(Align.left);
			
			// The second line reads city/player; a wonder in city A owned by player B shows "A/B".
			String subtitle = wonder.getCityName() + "/" + wonder.getPlayerName();
			Label labelCity = new Label(subtitle, Textures.getSkin(), "default-font-16", Color.GRAY);
			labelCity.setAlignment(Align.left);

			Table textTable = new Table();
			textTable.add(label)
			.left().top()
			.width(240f).height(24f)
			.row();
			textTable.add(labelCity)
			.left().top()
			.width(240f).height(24f)
			.row();
			
			// Image 48 + pad 4 + text 240 = 292, the width given to each row below.
			Table row = new Table();
			row.add(image)
			.left().top()
			.width(48f).height(48f).padRight(4f);
			row.add(textTable)
			.left().top()
			.width(240f).height(48f)
			.row();
			
			builtTable.add(row)
			.left().top()
			.width(292f).height(48f).padBottom(16f)
			.row();
		}
	}
	
	private void refreshWorkList(List<WorkQueueItem> items) {
		// An empty list clears the rows, or the loader.
		if (items.isEmpty()) {
			ucTable.clearChildren();
			return;
		}
		
		ucTable.clearChildren();
		for (WorkQueueItem item : items) {
			// Each widget gets null and no-op overrides for the remove, purchase and move events,
			// so those actions do nothing in this panel.
			WorkQueueItemWidget widget = new WorkQueueItemWidget(null, item) {
				
				@Override
				protected final void removeItemEvent() { /* Do nothing */ }
				
				@Override
				protected final void purchaseItemEvent() { /* Do nothing */ }
				
				@Override
				protected final void moveUpItemEvent() { /* Do nothing */ }
				
				@Override
				protected final void moveDownItemEvent() { /* Do nothing */ }
			};
			
			ucTable.add(widget)
			.left().top()
			.width(292f)
			.row();
		}
	}

	@Override
	protected final Float getClosedPosition() {
		// Mirrors getOpenedPosition about zero, keeping the closed panel half its size plus 48
		// beyond the edge.
		return (-getSize() / 2f) - 48f;
	}

	@Override
	protected final Edge getEdge() {
		return Edge.TOP;
	}

	@Override
	protected Float getOpenedPosition(Type type) {
		return (getSize() / 2f) + 48f;
	}
	
	@Override
	protected Float getSize(Type type) {
		// Three quarters of the screen height: Screen.h 800 gives 600. The height is converted to
		// int first, so any fractional part is dropped.
		return (Screen.h.intValue() * 3f) / 4f;
	}
}
