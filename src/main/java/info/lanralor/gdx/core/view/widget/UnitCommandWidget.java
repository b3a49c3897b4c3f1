/*
 * Builds the command panel for one unit: its stacked icon, home city name, next-move countdown and
 * a row of command buttons. The buttons shown depend on the unit's state, whether it is automatic,
 * its type and the technologies discovered. Most buttons call sendCommand, which sends the command
 * for the currently selected unit to the backend and then selects the next unit that can move.
 * Other buttons open the city-build or disband sidebars, or toggle goto mode in Maps. Each frame,
 * draw recomputes the next-move countdown.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.enums.UnitCommands;
import info.lanralor.gdx.core.control.UnitBackendCall;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.utils.ToastActor;
import info.lanralor.gdx.core.utils.UnitUtils;
import info.lanralor.gdx.core.view.topbar.CityBuildBar;
import info.lanralor.gdx.core.view.topbar.UnitDisbandBar;
import info.lanralor.gdx.core.view.topbar.tutorial.TutorialBar;

public class UnitCommandWidget extends Table {

    /**
     * Used by draw for the countdown, and by sendCommand as the fallback when the backend reports
     * an error.
     */
    private final Unit unit;
    /**
     * Shows "calculating" until the first draw replaces it.
     */
    private final Label nextMoveLabel;

    public UnitCommandWidget(final Unit unit) {

        this.unit = unit;

        final LayoutUtils utils = new LayoutUtils(748, 96);

        add(utils.build()).top().left().row();

        nextMoveLabel = new Label("calculating", Textures.getSkin(),
                "default-font-16", Color.WHITE);

        final Label cityLabel = new Label("[homeless]", Textures.getSkin(),
                "default-font-16", Color.YELLOW);

        // Finds the first city whose id matches the unit's. If the unit has no city id, or no city
        // matches, the label keeps "[homeless]".
        if (unit.getCityId() != null) {
            for (City city : Cities.getCities()) {
                if (city.getId().equals(unit.getCityId())) {
                    cityLabel.setText(city.getName());
                    break;
                }
            }
        }

        utils.add(new StackedUnitWidget(unit), 5, 35, 64, 64);

        utils.add(cityLabel, 74, 35, 122, 32);
        utils.add(nextMoveLabel, 74, 67, 122, 32);

        // Uses the same "no_orders" image as the cancel button; the two are never placed together.
        final ImageButton activateButton = DrawUtils.get(Textures.getTiles(),
                "commands", "no_orders").imageButton();

        activateButton.addListener(new ClickListener(this, "activate") {
            @Override
            public void clicked(InputEvent event) {
                sendCommand(UnitCommands.ACTIVATE);
            }
        });

        final ImageButton automateButton = DrawUtils.get(Textures.getTiles(),
                "commands", "auto_settlers").imageButton();

        automateButton.addListener(new ClickListener(this, "automate") {
            @Override
            public void clicked(InputEvent event) {
                sendCommand(UnitCommands.AUTOMATE);
            }
        });

        final ImageButton buildCityButton = DrawUtils.get(Textures.getTiles(),
                "commands", "build_city").imageButton();

        buildCityButton.addListener(new ClickListener(this, "buildCity") {
            @Override
            public void clicked(InputEvent event) {

                // Opening the city-build bar only makes sense while a unit is selected.
                if (Units.getSelected() == null) {
                    return;
                }

                Sidebars.get(CityBuildBar.class).open();
                Sidebars.get(TutorialBar.class).close();
            }
        });

        final ImageButton cancelButton = DrawUtils.get(Textures.getTiles(),
                "commands", "no_orders").imageButton();

        cancelButton.addListener(new ClickListener(this, "cancel") {
            @Override
            public void clicked(InputEvent event) {
                sendCommand(UnitCommands.CANCEL);
            }
        });

        final ImageButton disbandButton = DrawUtils.get(Textures.getTiles(),
                "commands", "disband").imageButton();

        disbandButton.addListener(new ClickListener(this, "disband") {

            @Override
            public void clicked(InputEvent event) {
                Sidebars.get(UnitDisbandBar.class).open(unit);
            }
        });

        final ImageButton gotoButton = DrawUtils.get(Textures.getTiles(),
                "commands", "goto").imageButton();

        gotoButton.addListener(new ClickListener(this, "goto") {

            @Override
            public void clicked(InputEvent event) {
                // Toggles goto mode. Both branches clear any previous path, so a new goto starts
                // without one.
                if (Maps.isGotoMode()) {
                    Maps.setGotoMode(false);
                    Maps.setGotoPath(null);
                } else {
                    Textures.getStage().addActor(ToastActor.topToast("Select the target of the unit", 1000));
                    Maps.setGotoMode(true);
                    Maps.setGotoPath(null);
                }
            }
        });

        final ImageButton irrigateButton = DrawUtils.get(Textures.getTiles(),
                "commands", "irrigate").imageButton();

        irrigateButton.addListener(new ClickListener(this, "irrigate") {
            @Override
            public void clicked(InputEvent event) {
                // Once refrigeration is discovered, this button sends FARMLAND instead of
                // IRRIGATE.
                if (World.isTechnologyDiscovered(Technologies.REFRIGERATION)) {
                    sendCommand(UnitCommands.FARMLAND);
                } else {
                    sendCommand(UnitCommands.IRRIGATE);
                }
            }
        });

        final ImageButton fortifyButton = DrawUtils.get(Textures.getTiles(),
                "commands", "fortify").imageButton();

        fortifyButton.addListener(new ClickListener(this, "fortify") {
            @Override
            public void clicked(InputEvent event) {
                sendCommand(UnitCommands.FORTIFY);
            }
        });

        final ImageButton mineButton = DrawUtils.get(Textures.getTiles(),
                "commands", "mine").imageButton();

        mineButton.addListener(new ClickListener(this, "mine") {
            @Override
            public void clicked(InputEvent event) {
                sendCommand(UnitCommands.MINE);
            }
        });

        final ImageButton railroadButton = DrawUtils.get(Textures.getTiles(),
                "commands", "railroad").imageButton();

        railroadButton.addListener(new ClickListener(this, "railroad") {
            @Override
            public void clicked(InputEvent event) {
                sendCommand(UnitCommands.RAILROAD);
            }
        });

        final ImageButton roadButton = DrawUtils.get(Textures.getTiles(),
                "commands", "road").imageButton();

        roadButton.addListener(new ClickListener(this, "road") {
            @Override
            public void clicked(InputEvent event) {
                sendCommand(UnitCommands.ROAD);
            }
        });

        final ImageButton sentryButton = DrawUtils.get(Textures.getTiles(),
                "commands", "sentry").imageButton();

        sentryButton.addListener(new ClickListener(this, "sentry") {
            @Override
            public void clicked(InputEvent event) {
                sendCommand(UnitCommands.SENTRY);
            }
        });

        // Buttons are 50 px wide and placed 61 px apart, leaving an 11 px gap between them.
        Integer startX = 198;
        final Integer startY = 0;
        final Integer step = 61;

        // Units with no state or the "loaded" state, and not automatic, get the full command row.
        // Any other unit gets a single button.
        if ((unit.getState() == null || "loaded".equals(unit.getState())) && !unit.getAutomatic()) {
            Integer currentX = startX;
            // Goto
            utils.add(gotoButton, currentX, startY, 50, 50);
            currentX += step;
            // Settlers
            if ("settlers".equals(unit.getType().getType())) {
                utils.add(buildCityButton, currentX, startY, 50, 50);
                currentX += step;
            } else if ("workers".equals(unit.getType().getType()) || "engineers".equals(unit.getType().getType())) {
                utils.add(automateButton, currentX, startY, 50, 50);
                currentX += step;
                utils.add(roadButton, currentX, startY, 50, 50);
                currentX += step;
                // The railroad button is added only once that technology is discovered; without
                // it, every later button moves one step to the left.
                if (World.isTechnologyDiscovered(Technologies.RAILROAD)) {
                    utils.add(railroadButton, currentX, startY, 50, 50);
                    currentX += step;
                }
                utils.add(irrigateButton, currentX, startY, 50, 50);
                currentX += step;
                utils.add(mineButton, currentX, startY, 50, 50);
                currentX += step;
            }
            // Fortify
            utils.add(fortifyButton, currentX, startY, 50, 50);
            currentX += step;
            // Sentry
            utils.add(sentryButton, currentX, startY, 50, 50);
            currentX += step;
            // Disband
            utils.add(disbandButton, currentX, startY, 50, 50);
        } else {
            // Workers
            if ("workers".equals(unit.getType().getType())
                    || "engineers".equals(unit.getType().getType())) {
                utils.add(cancelButton, startX, startY, 50, 50);
            } else {
                utils.add(activateButton, startX, startY, 50, 50);
            }
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        super.draw(batch, parentAlpha);

        // Recomputed on every frame, because the time to the next move changes while the widget is
        // shown.
        final Long duration = UnitUtils.calculateDuration(unit, World.getWonders());

        nextMoveLabel.setText(CommonUtils.duration(duration));
        // A negative duration is shown in red; zero and positive durations are shown in green.
        nextMoveLabel.setColor(duration < 0 ? Color.RED : Color.GREEN);
    }

    /**
     * Does nothing when no unit is selected. The command goes to Units.getSelected(), not
     * necessarily to this widget's unit.
     */
    private void sendCommand(UnitCommands command) {

        if (Units.getSelected() == null) {
            return;
        }

        UnitBackendCall.command(new ResponseRunner() {
                                    @Override
                                    public void jsonResponse(String payload) {
                                        // On success, the unit returned by the backend is parsed
                                        // and used as the starting point for choosing the next
                                        // movable unit.
                                        UnitUtils.selectNextMoveable(
                                                World.getJsonUtils().objectFromJson(Unit.class, payload));
                                    }

                                    @Override
                                    public void errorResponse(String message) {
                                        // On failure, the search for the next movable unit starts
                                        // from this widget's own unit.
                                        UnitUtils.selectNextMoveable(unit);
                                    }
                                }, "Sending command: " + command.toString(),
                Units.getSelected(), command);
    }
}
