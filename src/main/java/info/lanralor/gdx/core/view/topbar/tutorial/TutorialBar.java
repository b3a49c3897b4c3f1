/*
 * A top-edge sliding panel that shows one tutorial step. A caller passes a prepared message table
 * and a stage. open(Table, TutorialStages) opens the bar, swaps that table into the message area
 * and rebuilds the reward row from the stage's science and treasury amounts. The layout is built
 * once in the constructor on a 320 by 172 grid, and afterwards only the message and reward tables
 * change. The close button only closes the bar.
 */
package info.lanralor.gdx.core.view.topbar.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.enums.TutorialStages;
import info.lanralor.gdx.core.model.Bundle;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;

public class TutorialBar extends AbstractBar {
    /**
     * Holds only the caller's table for the current step; it is cleared on every open so contents
     * never stack.
     */
    private final Table messageTable;
    /**
     * A single row that updateRewards rebuilds each time the bar is opened.
     */
    private final Table rewardTable;

    public TutorialBar() {
        // Starts at the closed position, so the bar stays hidden until open is called.
        setPosition(getClosedPosition());

        LayoutUtils layout = new LayoutUtils(320, 172);
        layout.add(DrawUtils.get(Textures.getUI(), "bronze", "dialog-256").ninePatchDrawable(), 0, 0, 320, 172);

        ImageButton closeButton = DrawUtils.get(Textures.getUI(), "bronze", "button-close").imageButton();
        layout.add(closeButton, 299, 5, 16, 16);
        closeButton.addListener(new ClickListener(this, "close") {
            @Override
            public void clicked(InputEvent event) {
                TutorialBar.this.close();
            }
        });

        Label titleLabel = new Label(Bundle.get("view.topbar.tutorial.TutorialBar_titleLabel"), Textures.getSkin(), "default-font", Color.GREEN);
        titleLabel.setAlignment(Align.left);
        titleLabel.setEllipsis(true);
        layout.add(titleLabel, 10, 2, 284, 20);

        // The shadow spans 30 to 170 vertically, behind both the message area (30 to 142) and the
        // reward row (142 to 166) placed below it.
        layout.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 5, 30, 314, 140);

        messageTable = new Table();
        // The message area is 314 wide, which is why open gives the caller's table that same
        // width.
        layout.add(messageTable, 5, 30, 314, 112);

        rewardTable = new Table();
        layout.add(rewardTable, 5, 142, 314, 24);

        add(layout.build()).left().top().width(320f).height(172f).row();
    }

    @Override
    protected final Float getClosedPosition() {
        // Mirrors the opened position: with a size of 172 this gives -(86) - 48 = -134 closed,
        // against +134 opened.
        return -getSize()/2-48f;
    }

    @Override
    protected final Edge getEdge() {
        return Edge.TOP;
    }

    @Override
    protected Float getOpenedPosition(AbstractBar.Type type) {
        return getSize()/2+48f;
    }

    @Override
    protected Float getSize(AbstractBar.Type type) {
        // A fixed height that matches the 172 used for the layout grid and the outer cell.
        return 172f;
    }

    /**
     * Opens first, then fills the content; the given table becomes the only child of the message
     * area, left and top aligned.
     */
    public final void open(Table table, TutorialStages tutorialStages) {
        open();

        messageTable.clearChildren();
        messageTable.add(table).left().top().width(314).row();
        updateRewards(tutorialStages);
    }

    /**
     * Builds the row as reward label, bulb icon, science amount, treasury icon, treasury amount,
     * so each icon sits directly before its number; both amounts are formatted by
     * CommonUtils.roundMetric100.
     */
    private void updateRewards(TutorialStages tutorialStages) {
        Label rewardLabel = new Label(Bundle.get("view.topbar.tutorial.TutorialBar_rewardLabel"), Textures.getSkin(), "default-font-16", Color.GRAY);
        Label scienceLabel = new Label(CommonUtils.roundMetric100(tutorialStages.getScience()), Textures.getSkin(), "default-font-16", Color.YELLOW);
        ImageButton bulbButton = DrawUtils.get(Textures.getTiles(), "buttons", "bulb_light").imageButton();
        Label treasuryLabel = new Label(CommonUtils.roundMetric100(tutorialStages.getTreasury()), Textures.getSkin(), "default-font-16", Color.YELLOW);
        ImageButton treasuryButton = DrawUtils.get(Textures.getTiles(), "buttons", "treasury").imageButton();

        // Clearing before adding keeps exactly one reward row when the bar is reopened for another
        // stage.
        rewardTable.clearChildren();
        rewardTable.add(rewardLabel).left().top();
        rewardTable.add(bulbButton).width(24).height(24).left().top();
        rewardTable.add(scienceLabel).left().top();
        rewardTable.add(treasuryButton).width(24).height(24).left().top();
        rewardTable.add(treasuryLabel).left().top().row();
    }
}
