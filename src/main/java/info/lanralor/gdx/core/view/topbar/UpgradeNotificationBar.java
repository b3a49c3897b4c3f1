/*
 * Fixed warning dialog that slides in from the top edge to tell the player that the client and
 * server versions do not match. Its 320 by 192 layout holds a title, a wrapped explanation and one
 * button. Both that button and the close icon just close the bar, so the dialog offers nothing
 * beyond dismissal.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;

public class UpgradeNotificationBar extends AbstractBar {

	/**
	 * Set once to the fixed warning text; nothing in this class changes it later.
	 */
	private final Label itemLabel;
	
	public UpgradeNotificationBar() {
		super();
		setPosition(getClosedPosition());
		
		LayoutUtils utils = new LayoutUtils(320, 192);
		
		// Background dialog
		utils.add(DrawUtils.get(Textures.getUI(), "bronze", "dialog-256").ninePatchDrawable(), 0, 0, 320, 192);

		// Close button
		ImageButton closeButton = DrawUtils.get(Textures.getUI(), "bronze", "button-close").imageButton();
		// 299 + 16 = 315 leaves a 5-unit margin at the right edge of the 320-wide dialog.
		utils.add(closeButton, 299, 5, 16, 16);
		closeButton.addListener(new ClickListener(this, "close") { @Override public void clicked(InputEvent event) {
			close();
		}});
		
		// Title
		Label titleLabel = new Label("Warning: old client version", Textures.getSkin(), "default-font-16", Color.WHITE);
		titleLabel.setAlignment(Align.left);
		titleLabel.setEllipsis(true);
		utils.add(titleLabel, 10, 4, 284, 16);

		// Body
		utils.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 5, 30, 314, 132);
		itemLabel = new Label("The client you are using to log in to the game is out of date or there is a mismatch between the client and server versions. "
				+ "This error can occur if there was a recent update to the game and you haven't updated.", Textures.getSkin(), "default-font-16", Color.WHITE);
		itemLabel.setAlignment(Align.center);
		itemLabel.setWrap(true);
		// The label spans 128 of the 132-high shaded box, giving the long message room to wrap
		// over several lines.
		utils.add(itemLabel, 5, 30, 314, 128);

		// Upgrade
		Button upgradeButton = new TextButton("I will upgrade", Textures.getSkin(), "blue");
		// Centred: 96 + 128 + 96 = 320, the layout width.
		utils.add(upgradeButton, 96, 164, 128, 20);
		upgradeButton.addListener(new ClickListener(this, "upgrade") { @Override public void clicked(InputEvent event) {
			close();
		}});
		
		add(utils.build())
		.left()
		.top()
		.width(320f)
		.height(192f)
		.row();
	}

	@Override
	protected final Float getClosedPosition() {
		// Closed at minus half the size minus 48, the negative of the opened position.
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
