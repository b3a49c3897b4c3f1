/*
 * Shows a compact card for one unit. For units whose player id passes CommonUtils.checkPlayerId,
 * the card shows the icon, home city and next-move countdown; for other units it shows the owner's
 * name. With wrap set, a column of buttons is added: sell, plus upgrade when the upgrade cost is
 * positive. Each button opens a sidebar and passes this widget to it. Each frame, draw refreshes
 * the countdown text and colour.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.UnitUtils;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.view.topbar.UnitDisbandBar;
import info.lanralor.gdx.core.view.topbar.UnitUpgradeBar;

public class UnitWidget extends Table {

    private final Unit unit;
    private final Label nextMoveLabel;

    /**
     * The wrap flag adds a 32 px button column, so the card is 224 px wide instead of 192.
     */
    public UnitWidget(Unit unit, Boolean wrap) {

        this.unit = unit;

        nextMoveLabel = new Label("calculating", Textures.getSkin(),
                "default-font-12", Color.WHITE);

        final Label cityLabel = new Label("[homeless]", Textures.getSkin(),
                "default-font", Color.YELLOW);
        cityLabel.setAlignment(Align.center);

        // Looks up the home city by scanning all cities; the label keeps "[homeless]" when there
        // is no city id or no match.
        if (unit.getCityId() != null) {
            for (City city : Cities.getCities()) {
                if (city.getId().equals(unit.getCityId())) {
                    cityLabel.setText(city.getName());
                    break;
                }
            }
        }

        final Label playerLabel = new Label(unit.getPlayerName(), Textures.getSkin(), "default-font", Color.YELLOW);

        Table partTable = new Table();

        partTable.add(new StackedUnitWidget(unit)).left().width(64).height(64);

        Table tabTable = new Table();

        // Units that pass the player check get the city and countdown labels; others show only the
        // owner's name. The countdown label is still updated in draw even when it is not added.
        if (CommonUtils.checkPlayerId(unit.getPlayerId())) {
            tabTable.add(cityLabel).center().width(128).height(24).row();
            tabTable.add(nextMoveLabel).center().width(128).height(24).row();
        } else {
            tabTable.add(playerLabel).center().width(128).height(24).row();
        }

        partTable.add(tabTable).width(128).height(64);

        if (wrap) {
            Table buttonTable = new Table();

            final ImageButton sellButton = DrawUtils.get(Textures.getTiles(), "commands", "sell").imageButton();
            sellButton.addListener(new ClickListener(this, "sell") {
                @Override
                public void clicked(InputEvent event) {
                    // Passes this widget as well as the unit to the disband sidebar.
                    Sidebars.get(UnitDisbandBar.class).open(unit, UnitWidget.this);
                }
            });

            // Uses the common UnitUtils for the cost; draw uses the gdx UnitUtils for the
            // countdown. The upgrade button appears only when the cost is greater than zero.
            if (UnitUtils.upgradeCost(unit.getType(), World.getTechnologies()) > 0) {
                final ImageButton upButton = DrawUtils.get(Textures.getTiles(), "commands", "up").imageButton();
                upButton.addListener(new ClickListener(this, "upgrade") {
                    @Override
                    public void clicked(InputEvent event) {
                        Sidebars.get(UnitUpgradeBar.class).open(unit, UnitWidget.this);
                    }
                });

                // When present, the upgrade button sits above the sell button in the column.
                buttonTable.add(upButton).center().width(30).height(30).pad(1).row();
            }

            buttonTable.add(sellButton).center().width(30).height(30).pad(1).row();

            partTable.add(buttonTable).width(32).height(64);

            add(partTable).left().top().width(224).height(64).row();
        } else {
            add(partTable).left().top().width(192).height(64).row();
        }
        // Adds an empty 224 by 16 cell below the card, which spaces out stacked cards.
        add().left().top().width(224).height(16).row();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        super.draw(batch, parentAlpha);

        // Fully qualified because the common UnitUtils, imported above, has the same simple name.
        Long duration = info.lanralor.gdx.core.utils.UnitUtils.calculateDuration(unit, World.getWonders());

        nextMoveLabel.setText(CommonUtils.duration(duration));
        // A negative duration is shown in red; zero and positive durations are shown in green.
        nextMoveLabel.setColor(duration < 0 ? Color.RED : Color.GREEN);
    }

    @SuppressWarnings("WeakerAccess")
    public void upgradeCallback() {

    }

    @SuppressWarnings("WeakerAccess")
    public void sellCallback() {

    }
}
