/*
 * Shows a right-edge sidebar listing the technologies the player can discover and those already
 * discovered, with a discover action on each open entry. Opening the bar advances the tutorial,
 * fetches the discovered names through TechnologyBackendCall, stores them in the discovered field
 * and in World, and calls refresh, which rebuilds the list table from that array. A discovery
 * reopens the bar so the list loads again, whether it succeeds or fails. A success also reloads
 * the account so its science points update.
 */
package info.lanralor.gdx.core.view.sidebar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.dtos.TechnologyName;
import info.lanralor.common.entities.Account;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.utils.TechnologyUtils;
import info.lanralor.gdx.core.control.PlayerBackendCall;
import info.lanralor.gdx.core.control.TechnologyBackendCall;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.tutorial.TutorialStep;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.ui.Loader;
import info.lanralor.gdx.core.view.widget.ScienceWidget;
import info.lanralor.gdx.core.view.widget.TechnologyWidget;

import java.util.List;

public class TechnologyBar extends AbstractBar {
    private final Table technologiesTable;
    /**
     * Empty until the first list response, so a refresh before that shows no discovered entries;
     * each load replaces the whole array.
     */
    private Technologies[] discovered = new Technologies[0];

    public TechnologyBar() {
        final Table listTable = new Table();
        listTable.top().left().pad(2f);
        listTable.defaults().pad(2f).left();

        // A 64-wide column on the left holds the toggle button; the list pane sits beside it, as
        // wide as the bar's size.
        final LayoutUtils utils = new LayoutUtils(64, 64);
        add(utils.build()).top().width(64f);

        final ScrollPane pane = new ScrollPane(listTable, Textures.getSkin());
        pane.setScrollingDisabled(true, false);
        add(pane).top().width(getSize()).height(Screen.h)
                .row();

        final ImageButton toggleButton = DrawUtils.get(Textures.getTiles(), "buttons", "right").imageButton();
        utils.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(), 0, 0, 64, 64);
        // A 40 square at offset 12 centres the arrow in the 64 square background: 12 + 40 + 12 =
        // 64.
        utils.add(toggleButton, 12, 12, 40, 40);
        final Label titleLabel = new Label("Technologies", Textures.getSkin(), "default-font-32", Color.YELLOW);
        technologiesTable = new Table(Textures.getSkin()).top();
        listTable.add(titleLabel).left().top().row();
        listTable.add(new ScienceWidget()).left().top().row();
        listTable.add(technologiesTable).left().top().row();
        // Placeholder that stays until refresh or an error response clears the table.
        technologiesTable.add(new Loader()).width(236f).height(8f).center().top()
                .row();
        setToggle(toggleButton);

        // Move the sidebar away from the screen
        setPosition(getClosedPosition());
    }

    @Override
    public void opened(Type type) {
        TutorialStep.technologySteps();
        TechnologyBackendCall.list(new ResponseRunner() {
            @Override
            public void jsonResponse(String json) {
                final List<TechnologyName> list = World.getJsonUtils().listFromJson(TechnologyName.class, json);
                // Each name must match a Technologies constant exactly, since valueOf throws
                // IllegalArgumentException for any other string.
                discovered = new Technologies[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    discovered[i] = Technologies.valueOf(list.get(i).getName());
                }
                World.setTechnologies(discovered);
                refresh();
            }

            @Override
            public void errorResponse(String error) {
                // On failure the table is emptied, which removes the loader and any earlier list.
                technologiesTable.clearChildren();
            }
        }, "Loading the list of the technologies");
    }

    /**
     * Rebuilds the table from discovered: first the technologies TechnologyUtils reports as
     * available for that array, then the discovered ones, each under its heading.
     */
    public final void refresh() {
        technologiesTable.clearChildren();
        final Label discoverableLabel = new Label("Discoverable", Textures.getSkin(), "default-font-26", Color.GREEN);
        technologiesTable.add(discoverableLabel).left().top()
                .row();
        for (Technologies technology : TechnologyUtils.getAvailableTechnologies(discovered)) {
            TechnologyWidget widget = new TechnologyWidget(technology, Boolean.FALSE) {
                @Override
                protected void discoverItemEvent() {
                    TechnologyBackendCall.discover(new ResponseRunner() {
                        @Override
                        public final void jsonResponse(String json) {
                            // Reopening reruns the list call, so both sections take in the newly
                            // discovered technology.
                            TechnologyBar.this.opened(Type.SMALL);
                            // Reload the account to refresh the science points
                            PlayerBackendCall.find(new ResponseRunner() {
                                @Override
                                public final void jsonResponse(final String json) {
                                    World.setAccount(World.getJsonUtils().objectFromJson(Account.class, json));
                                }
                            }, "Refresh the science points");
                        }

                        @Override
                        public final void errorResponse(String error) {
                            TechnologyBar.this.opened(Type.SMALL);
                        }
                    }, "Discovering the technology: " + technology.getName(), technology);
                }
            };
            technologiesTable.add(widget)
                    .row();
        }
        final Label discoveredLabel = new Label("Discovered", Textures.getSkin(), "default-font-26", Color.GREEN);
        technologiesTable.add(discoveredLabel).left().top()
                .row();
        for (Technologies technology : discovered) {
            // Discovered entries are built with TRUE and an empty discover handler, so they have
            // no discover action.
            TechnologyWidget widget = new TechnologyWidget(technology, Boolean.TRUE) {
                @Override
                protected void discoverItemEvent() {
                }
            };
            technologiesTable.add(widget)
                    .row();
        }
    }

    @Override
    protected final Edge getEdge() {
        return Edge.RIGHT;
    }

    @Override
    protected final Float getClosedPosition() {
        // Unlike SkillBar, the two positions differ in offset: for a size of 240 the bar sits at
        // -(120 + 48) = -168 when closed and 120 + 24 = 144 when open.
        return -getSize() / 2 - 48f;
    }


    @Override
    protected Float getSize(Type type) {
        // Fixed width of 240, whatever type is requested.
        return 240f;
    }

    @Override
    protected Float getOpenedPosition(Type type) {
        return getSize() / 2 + 24f;
    }
}
