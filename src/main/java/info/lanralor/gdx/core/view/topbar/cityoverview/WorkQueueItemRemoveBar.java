/*
 * Shows a top-edge confirmation dialog for removing an item from a city work queue. open(City,
 * UUID, String, Float) stores the item context, builds the prompt and, when progress is positive,
 * a warning that progress will be lost, then slides the bar in. The Remove listener sends the
 * removal request with the stored city and item id. On success it stores the returned city
 * overview, refreshes the city overview sidebar and closes. On error it only refreshes and closes.
 */
package info.lanralor.gdx.core.view.topbar.cityoverview;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.City;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;
import info.lanralor.gdx.core.view.sidebar.CityOverviewBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COCommonBar;

import java.util.UUID;

public class WorkQueueItemRemoveBar extends AbstractBar {

    private final Label itemLabel;
    private final Label progressLabel;
    private final Button removeButton;

    /**
     * Item context set by open(...). The Remove listener reads city, itemId and itemName when it
     * builds the request, so open has to run before Remove is clicked.
     */
    private City city;
    private UUID itemId;
    private String itemName;
    private Float itemProgress;

    public WorkQueueItemRemoveBar() {
        super();
        // Starts at the closed position, so the bar is out of view until open() is called.
        setPosition(getClosedPosition());
        // Layout
        LayoutUtils lt = new LayoutUtils(256, 192);
        lt.add(DrawUtils.get(Textures.getUI(), "bronze", "dialog-256").ninePatchDrawable(), 0, 0, 256, 192);
        ImageButton closeButton = DrawUtils.get(Textures.getUI(), "bronze", "button-close").imageButton();
        lt.add(closeButton, 256-15-6, 5, 16, 16);
        // Listeners
        closeButton.addListener(new ClickListener(this, "close") {
            @Override
            public void clicked(InputEvent event) {
                WorkQueueItemRemoveBar.this.close();
            }
        });
        // Title
        Label titleLabel = new Label("Remove?", Textures.getSkin(), "default-font-16", Color.WHITE);
        titleLabel.setAlignment(Align.left);
        titleLabel.setEllipsis(true);
        lt.add(titleLabel, 10, 4, 220, 16);
        // The dark backing covers y 30 to 162, under both the item label and the progress label.
        lt.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 5, 30, 250, 132);
        // ITEM
        itemLabel = new Label("...", Textures.getSkin(), "default-font-16", Color.WHITE);
        itemLabel.setAlignment(Align.center);
        itemLabel.setWrap(true);
        lt.add(itemLabel, 5, 30, 250, 64);
        // PROGRESS
        progressLabel = new Label("...", Textures.getSkin(), "default-font-16", Color.WHITE);
        progressLabel.setAlignment(Align.center);
        progressLabel.setWrap(true);
        lt.add(progressLabel, 5, 94, 250, 64);
        // BUTTON
        removeButton = new TextButton("Remove", Textures.getSkin(), "blue");
        // The Remove and Cancel buttons share the width 110-47 = 63 and sit at x 30 and x 153 on
        // the same row, y 166.
        lt.add(removeButton, 30, 166, 110-47, 20);
        // Listeners
        removeButton.addListener(new ClickListener(this, "remove") {
            @Override
            public void clicked(InputEvent event) {
                // There is no precondition check here. Every click sends the request with the city
                // and item id stored by the last open call.
                CityBackendCall.workqueueRemove(new ResponseRunner() {
                    @Override
                    public final void jsonResponse(String json) {
                        // The response body is the city's new overview. It is stored first so the
                        // sidebar refresh shows the queue without the removed item.
                        COCommonBar.setCityOverview(World.getJsonUtils().objectFromJson(CityOverview.class, json));
                        Sidebars.get(CityOverviewBar.class).refresh();
                        WorkQueueItemRemoveBar.this.close();
                    }

                    @Override
                    public final void errorResponse(String json) {
                        // On failure the stored overview is left as it was, but the sidebar is
                        // still refreshed and the dialog closed.
                        Sidebars.get(CityOverviewBar.class).refresh();
                        WorkQueueItemRemoveBar.this.close();
                    }
                }, "Remove the item from the queue: " + itemName, city, itemId);
            }
        });
        // CANCEL
        Button cancelButton = new TextButton("Cancel", Textures.getSkin(), "red");
        lt.add(cancelButton, 153, 166, 110-47, 20);
        // Listeners
        cancelButton.addListener(new ClickListener(this, "cancel") {
            @Override
            public void clicked(InputEvent event) {
                WorkQueueItemRemoveBar.this.close();
            }
        });

        // Self Setup
        add(lt.build()).left().top().width(256).height(192).row();
    }

    @Override
    protected final AbstractBar.Edge getEdge() {
        return AbstractBar.Edge.TOP;
    }

    @Override
    protected Float getSize(AbstractBar.Type type) {
        return 256F;
    }

    @Override
    protected final Float getClosedPosition() {
        // With a size of 256 this yields -128-48 = -176, the mirror of the opened position of
        // +176.
        return -getSize()/2-48F;
    }

    @Override
    protected Float getOpenedPosition(AbstractBar.Type type) {
        return getSize()/2+48F;
    }

    /**
     * Fills the labels from the given item and then slides the bar in. The progress value is
     * formatted for display with round100P.
     */
    public final void open(City city, UUID itemId, String itemName, Float itemProgress) {
        this.city = city;
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemProgress = itemProgress;
        itemLabel.setText("Remove " + itemName + " from the queue?");
        // Only positive progress gets the warning. Zero or negative progress clears the label, so
        // text left from an earlier open does not carry over.
        if (itemProgress > 0F) {
            progressLabel.setText("The " + CommonUtils.round100P(itemProgress) + " progress will be lost. Are you sure?");
        } else {
            progressLabel.setText("");
        }
        open();
    }
}
