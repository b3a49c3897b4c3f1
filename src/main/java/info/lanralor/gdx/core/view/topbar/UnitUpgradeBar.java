/*
 * Confirmation dialog that slides in from the top edge and asks whether a unit should be upgraded,
 * showing the target type and the price. open stores the unit and an optional list row, and builds
 * the message from the type's upgrade type and a cost computed from World.getTechnologies().
 * Upgrade sends the stored unit to the server. A successful reply replaces the local unit with the
 * returned one, closes the bar and tells the row, while an error only closes it. Cancel and the
 * close icon just hide the bar.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.entities.Unit;
import info.lanralor.gdx.core.control.UnitBackendCall;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.utils.UnitUtils;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;
import info.lanralor.gdx.core.view.widget.UnitWidget;

public class UnitUpgradeBar extends AbstractBar {

	/**
	 * Unit described by the message and sent with the upgrade request; each open call replaces it.
	 */
	private Unit unit;
	/** The list row that asked for the upgrade, told once it is done. */
	private UnitWidget widget;
	private final Label itemLabel;
	private final Button upgradeButton;
	
	public UnitUpgradeBar() {
		super();
		
		setPosition(getClosedPosition());
		
		LayoutUtils utils = new LayoutUtils(256, 192);
		
		// Background dialog
		utils.add(DrawUtils.get(Textures.getUI(), "bronze", "dialog-256").ninePatchDrawable(), 0, 0, 256, 192);

		// Close button
		ImageButton closeButton = DrawUtils.get(Textures.getUI(), "bronze", "button-close").imageButton();
		utils.add(closeButton, 235, 5, 16, 16);
		closeButton.addListener(new ClickListener(this, "close") { @Override public void clicked(InputEvent event) {
			close();
		}});
		
		// Title
		Label titleLabel = new Label("Upgrade this unit?", Textures.getSkin(), "default-font-16", Color.WHITE);
		titleLabel.setAlignment(Align.left);
		titleLabel.setEllipsis(true);
		utils.add(titleLabel, 10, 4, 220, 16);
		
		// Body
		utils.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 5, 30, 250, 132);
		itemLabel = new Label("...", Textures.getSkin(), "default-font-16", Color.WHITE);
		itemLabel.setAlignment(Align.center);
		itemLabel.setWrap(true);
		utils.add(itemLabel, 5, 30, 250, 64);

		// Upgrade
		upgradeButton = new TextButton("Upgrade", Textures.getSkin(), "blue");
		utils.add(upgradeButton, 30, 166, 63, 20);
		upgradeButton.addListener(new ClickListener(this, "upgrade") { @Override public void clicked(InputEvent event) {
			// The guard checks the selection, yet the request carries the unit stored by open.
			if (Units.getSelected() == null) {
				return; 
			}
			// Calls the server side for the upgrade
			UnitBackendCall.upgrade(new ResponseRunner() {
				
				@Override
				public void jsonResponse(String json) {
					Unit unit = World.getJsonUtils().objectFromJson(Unit.class, json);
					// The reply is the upgraded unit, which replaces the client's copy before the
					// bar closes and the row is told.
					UnitUtils.replaceUnit(unit);
					close();
					if (widget != null) {
						widget.upgradeCallback();
					}
				}
				
				@Override
				public void errorResponse(String e) {
					close();
				}
			}, "Upgrade unit: " + unit.getType().getName(), unit);
		}});
		
		// Cancel
		TextButton cancelButton = new TextButton("Cancel", Textures.getSkin(), "red");
		utils.add(cancelButton, 153, 166, 63, 20);
		cancelButton.addListener(new ClickListener(this, "cancel") { @Override public void clicked(InputEvent event) {
			close();
		}});
		
		add(utils.build())
		.left()
		.top()
		.width(256f)
		.height(192f)
		.row();
	}
	
	public final void open(Unit unit, UnitWidget widget) {
		// open(Unit) clears widget, so the row is assigned only after that call.
		open(unit);
		this.widget = widget;
	}

	public final void open(Unit unit) {
		this.unit = unit;
		this.widget = null;
		// Fully qualified, because the simple names UnitUtils and Units already refer to the
		// imported client classes.
		Float cost = info.lanralor.common.utils.UnitUtils.upgradeCost(unit.getType(), World.getTechnologies());
		info.lanralor.common.enums.Units upgradeUnit = unit.getType().getUpgradeType();
		// One sentence names the current and target types; the Float cost goes through
		// roundMetric100 before the word gold.
		itemLabel.setText("Are you sure you want to upgrade your " + unit.getType().getName() + " unit to " + upgradeUnit.getName() + " for " + CommonUtils.roundMetric100(cost) + " gold?");
		open();
	}

	@Override
	protected final Float getClosedPosition() {
		// Mirrors getOpenedPosition about zero: if getSize() gives 256, the bar sits at -176 when
		// closed and at 176 when open.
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
		return 256f;
	}
}
