/*
 * Confirmation dialog that drops from the top edge and asks whether a unit should be disbanded,
 * laid out as a fixed 256 by 192 panel with a background, title, message and three buttons. A
 * caller fills it through one of the open overloads, which store the unit and an optional list row
 * and write the message. Disband then sends the DISBAND command for the stored unit to the server.
 * Either reply selects the next movable unit and closes the bar, and a success also tells the
 * stored row. Close, Cancel and the close icon only hide the bar.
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
import info.lanralor.common.enums.UnitCommands;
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

public class UnitDisbandBar extends AbstractBar {

	/**
	 * Unit named in the message and sent with the command; each open call replaces it.
	 */
	private Unit unit;
	/** The list row that asked for the sale, told once it is done. */
	private UnitWidget widget;
	private final Label itemLabel;
	private final Button disbandButton;
	
	public UnitDisbandBar() {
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
		Label titleLabel = new Label("Disband this unit?", Textures.getSkin(), "default-font-16", Color.WHITE);
		titleLabel.setAlignment(Align.left);
		titleLabel.setEllipsis(true);
		utils.add(titleLabel, 10, 4, 220, 16);

		// Body
		utils.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 5, 30, 250, 132);
		itemLabel = new Label("...", Textures.getSkin(), "default-font-16", Color.WHITE);
		itemLabel.setAlignment(Align.center);
		itemLabel.setWrap(true);
		utils.add(itemLabel, 5, 30, 250, 64);
		
		// Disband
		disbandButton = new TextButton("Disband", Textures.getSkin(), "blue");
		utils.add(disbandButton, 30, 166, 63, 20);
		disbandButton.addListener(new ClickListener(this, "disband") { @Override public void clicked(InputEvent event) {
			// Nothing is sent while no unit is selected, though the command carries the unit
			// stored by open rather than the selected one.
			if (Units.getSelected() == null) {
				return; 
			}
			// Calls the server side
			UnitBackendCall.command(new ResponseRunner() {
				
				@Override
				public void jsonResponse(String json) {
					// This local unit is the server's reply and shadows the field, so the next
					// selection starts from the returned state; the error path below uses the
					// stored field instead.
					Unit unit = World.getJsonUtils().objectFromJson(Unit.class, json);
					UnitUtils.selectNextMoveable(unit);
					close();
					// Null when the bar was opened without a row, since open(Unit) clears it.
					if (widget != null) {
						widget.sellCallback();
					}
				}
				
				@Override
				public void errorResponse(String e) {
					UnitUtils.selectNextMoveable(unit);
					close();
				}
			}, "Sending command: " + UnitCommands.DISBAND.toString(), unit, UnitCommands.DISBAND);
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
		// open(Unit) resets widget to null, so the row must be assigned after that call, not
		// before it.
		open(unit);
		this.widget = widget;
	}

	public final void open(Unit unit) {
		this.unit = unit;
		this.widget = null;
		// A unit with no city gets no gold in the message; otherwise the offer is half the
		// purchase cost, so a cost of 30 passes 15.0 to roundMetric100 for display.
		if (unit.getCityId() == null) {
			itemLabel.setText("Disband your " + unit.getType().getName() + " homeless unit?");
		} else {
			itemLabel.setText("Disband your " + unit.getType().getName() + " unit for " + CommonUtils.roundMetric100(unit.getType().getPurchaseCost() / 2f) + " gold?");
		}
		open();
	}

	@Override
	protected final Float getClosedPosition() {
		// Mirrors getOpenedPosition about zero: if getSize() gives 256, the bar sits at -128 - 48
		// = -176 when closed and at 176 when open.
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
