/*
 * A small top-edge panel that asks for a name for a new city and sends a build request for the
 * currently selected unit. The send handler checks the name length and that a unit is still
 * selected, marking the field red with a message on the first failure. When the response parses as
 * a city, it resets the form, closes the bar, reloads cities and player data, fetches the map
 * around the new city and opens the city overview. A response that does not parse tints the field
 * yellow instead. Cancel resets the form and closes the bar.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import info.lanralor.common.entities.City;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.control.PlayerBackendCall;
import info.lanralor.gdx.core.control.UnitBackendCall;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.tutorial.TutorialStep;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;
import info.lanralor.gdx.core.view.sidebar.CityOverviewBar;

import java.util.ArrayList;

public class CityBuildBar
extends AbstractBar {

    public CityBuildBar() {
        final Label titleLabel = new Label("Build a new city", Textures.getSkin(), "default-font-32", Color.YELLOW);
        final Label nameHintLabel = new Label("Name of your new city:", Textures.getSkin(), "default-font-16", Color.GREEN);
        final TextField nameField = new TextField("", Textures.getSkin());
        final Label statusLabel = new Label("", Textures.getSkin(), "default-12");
        final ImageButton sendButton = DrawUtils.get(Textures.getTiles(), "commands", "goto").imageButton();
        final ImageButton cancelButton = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();

        sendButton.addListener(new ClickListener(this, "send") {
            @Override
            public void clicked(final InputEvent event) {
                // Checks run in order and only the first failure is reported, e.g. a 300-character
                // name shows "Too long name!" even if no unit is selected.
                Boolean valid = true;
                final String name = nameField.getText().trim();
                if (name.length() < City.NAME_MIN_LENGTH) {
                    valid = false;
                    // A half-transparent red tint flags the field; the passing branch restores
                    // opaque white.
                    nameField.setColor(1f, 0f, 0f, 0.5f);
                    statusLabel.setText("Too short name!");
                } else if (name.length() > 255) {
                    valid = false;
                    nameField.setColor(1f, 0f, 0f, 0.5f);
                    statusLabel.setText("Too long name!");
                } else if (Units.getSelected() == null) {
                    valid = false;
                    nameField.setColor(1f, 0f, 0f, 0.5f);
                    statusLabel.setText("The selected unit no longer exists!");
                } else {
                    nameField.setColor(1f, 1f, 1f, 1f);
                    statusLabel.setText("");
                }

                if (valid) {
                    // TutorialStep.cityBuildSteps() is called before the request is sent, so it
                    // runs even if the build then fails.
                    TutorialStep.cityBuildSteps();
                    UnitBackendCall.buildCity(new ResponseRunner() {
                        @Override
                        public void jsonResponse(final String json) {
                            final City city = World.getJsonUtils().objectFromJson(City.class, json);
                            // A response that does not parse as a City is shown as an unknown
                            // error; the bar stays open and the name is kept.
                            if (city == null) {
                                nameField.setColor(1f, 1f, 0f, 0.5f);
                                statusLabel.setText("An (unknown) error occurred!");
                            } else {
                                nameField.setColor(1f, 1f, 1f, 1f);
                                statusLabel.setText("");

                                nameField.setText("");
                                Gdx.input.setOnscreenKeyboardVisible(false);
                                CityBuildBar.this.close();
                                // Both refreshes pass no runner, so nothing here waits for their
                                // results.
                                CityBackendCall.list(null, "Reloading the list of the cities");
                                PlayerBackendCall.initialize(null, "Refreshing the list of the units");

                                // City coordinates are converted with MasterMap before the map
                                // fetch.
                                MapUtils.fetch(MasterMap.toMapX(city.getX()), MasterMap.toMapY(city.getY()));
                                // The overview opens with an empty list as its second argument.
                                Sidebars.get(CityOverviewBar.class).open(city, new ArrayList());
                            }
                        }
                    }, "Building a new city: " + name, Units.getSelected(), name);
                }
            }
        });
        cancelButton.addListener(new ClickListener(this, "cancel") {
            @Override
            public void clicked(final InputEvent event) {
                // Cancel clears the tint, name and status, so the next opening starts from an
                // empty form.
                nameField.setColor(1f, 1f, 1f, 1f);
                nameField.setText("");
                statusLabel.setText("");
                CityBuildBar.this.close();
            }
        });

        final Table headerTable = new Table();
        // The 300 px title plus the 30 px button equals the 330 px inner width, as does 290 + 10 +
        // 30 in the input row.
        headerTable.add(titleLabel).left().top().width(300f).height(48f);
        headerTable.add(cancelButton).center().width(30f).height(30f).padTop(9f).padBottom(9f).row();
        
        final Table inputTable = new Table();
        inputTable.add(nameField).left().top().width(290f).height(30f).padRight(10f);
        inputTable.add(sendButton).left().top().width(30f).height(30f).row();

        final Table panelTable = new Table().pad(5f);
        final ScrollPane panePanel = new ScrollPane(panelTable, Textures.getSkin());
        panePanel.setScrollingDisabled(true, true);
        // 340 px is the 330 px content plus the 5 px panel padding on each side.
        add(panePanel).left().top().width(340f).height(getSize().floatValue()).row();
        panelTable.add(headerTable).left().top().width(330f).height(48f).row();
        panelTable.add(nameHintLabel).left().top().width(330f).height(24f).row();
        panelTable.add(inputTable).left().top().width(330f).height(32f).row();
        // The status row has no fixed width, so it sizes to its text.
        panelTable.add(statusLabel).left().top().height(16f).row();

        setPosition(getClosedPosition());
    }

    //----------------------------------------------------------------------------------------------------------------//
    // AbstractBar ---------------------------------------------------------------------------------------------------//

    @Override
    protected final Edge getEdge() {
        return Edge.TOP;
    }

    @Override
    protected final Float getClosedPosition() {
        // With a size of 142 this gives -119 closed and 119 opened.
        return -getSize() / 2f - 48f;
    }

    @Override
    protected Float getOpenedPosition(final Type type) {
        return getSize() / 2f + 48f;
    }

    @Override
    protected Float getSize(final Type type) {
        // 142 px holds rows of 48, 24, 32 and 16 px plus 10 px of padding, with 12 px to spare.
        return 142f;
    }
}
