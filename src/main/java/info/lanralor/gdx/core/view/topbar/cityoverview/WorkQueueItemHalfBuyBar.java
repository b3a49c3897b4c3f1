/*
 * Shows a top-edge confirmation dialog for buying half of the remaining work on a city work queue
 * item. A caller passes the city, item id, name and cost to open(City, UUID, String, Float), which
 * stores them, fills the two message labels and slides the bar in. The Buy listener checks the
 * cost against the current treasury and sends a purchase request. On success it stores the
 * returned city overview, refreshes the city overview sidebar, closes, and then fetches the
 * account again. On error it only refreshes and closes.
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
import info.lanralor.common.entities.Account;
import info.lanralor.common.entities.City;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.control.PlayerBackendCall;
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

public class WorkQueueItemHalfBuyBar extends AbstractBar {

    private final Label itemLabel;
    private final Label treasuryLabel;
    private final Button buyButton;

    /**
     * Item context captured by open(...) and read later by the Buy listener. These fields stay
     * null until open has run, so a purchase request depends on open being called first.
     */
    private City city;
    private UUID itemId;
    private String itemName;
    private Float itemCost;

    public WorkQueueItemHalfBuyBar() {
        super();
        // Starts at the closed position, so the bar stays out of view until open() moves it to the
        // opened position.
        setPosition(getClosedPosition());
        // Layout
        LayoutUtils lt = new LayoutUtils(256, 192);
        lt.add(DrawUtils.get(Textures.getUI(), "bronze", "dialog-256").ninePatchDrawable(), 0, 0, 256, 192);
        ImageButton closeButton = DrawUtils.get(Textures.getUI(), "bronze", "button-close").imageButton();
        // An x of 256-15-6 = 235 with width 16 puts the close button's right edge at 251, inside
        // the 256-wide dialog.
        lt.add(closeButton, 256-15-6, 5, 16, 16);
        // Listeners
        closeButton.addListener(new ClickListener(this, "close") {
            @Override
            public void clicked(InputEvent event) {
                WorkQueueItemHalfBuyBar.this.close();
            }
        });
        // Title
        Label titleLabel = new Label("Buy half of remaining?", Textures.getSkin(), "default-font-16", Color.WHITE);
        titleLabel.setAlignment(Align.left);
        titleLabel.setEllipsis(true);
        lt.add(titleLabel, 10, 4, 220, 16);
        // The dark backing spans y 30 to 162 and sits under both the item label (30 to 94) and the
        // treasury label (94 to 158) added next.
        lt.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 5, 30, 250, 132);
        // ITEM
        itemLabel = new Label("...", Textures.getSkin(), "default-font-16", Color.WHITE);
        itemLabel.setAlignment(Align.center);
        itemLabel.setWrap(true);
        lt.add(itemLabel, 5, 30, 250, 64);
        // TREASURY
        treasuryLabel = new Label("...", Textures.getSkin(), "default-font-16", Color.WHITE);
        treasuryLabel.setAlignment(Align.center);
        treasuryLabel.setWrap(true);
        lt.add(treasuryLabel, 5, 94, 250, 64);
        // BUTTON
        buyButton = new TextButton("Buy", Textures.getSkin(), "blue");
        // The width is 110-47 = 63. Cancel uses the same width at x 153, so the two buttons sit
        // side by side at y 166, inside the 192-high dialog.
        lt.add(buyButton, 30, 166, 110-47, 20);
        // Listeners
        buyButton.addListener(new ClickListener(this, "halfBuy") {
            @Override
            public void clicked(InputEvent event) {
                // The live treasury is checked again at click time because it may have changed
                // since open. Only a strictly larger cost blocks the click, silently, so a cost of
                // 100 with 100 gold passes.
                if (itemCost > World.getAccount().getTreasury()) {
                    return;
                }
                CityBackendCall.workqueuePurchase(new ResponseRunner() {
                    @Override
                    public final void jsonResponse(String json) {
                        // On success the response body is the city's updated overview. It is
                        // stored before the refresh so the sidebar redraws from the new data.
                        COCommonBar.setCityOverview(World.getJsonUtils().objectFromJson(CityOverview.class, json));
                        Sidebars.get(CityOverviewBar.class).refresh();
                        WorkQueueItemHalfBuyBar.this.close();
                        // The purchase changes the account's gold, so the account is fetched again
                        // and replaced in World. This runs after close and its result does not
                        // touch this bar.
                        PlayerBackendCall.find(new ResponseRunner() {
                            @Override
                            public final void jsonResponse(String json) {
                                World.setAccount(World.getJsonUtils().objectFromJson(Account.class, json));
                            }
                        }, "Refresh the value of the treasury");
                    }

                    @Override
                    public final void errorResponse(String json) {
                        // On failure the stored overview is not replaced and the account is not
                        // fetched again. The sidebar is still refreshed and the dialog closed.
                        Sidebars.get(CityOverviewBar.class).refresh();
                        WorkQueueItemHalfBuyBar.this.close();
                    }
                }, "Purchase the half: " + itemName, city, itemId);
            }
        });
        // CANCEL
        Button cancelButton = new TextButton("Cancel", Textures.getSkin(), "red");
        lt.add(cancelButton, 153, 166, 110-47, 20);
        // Listeners
        cancelButton.addListener(new ClickListener(this, "cancel") {
            @Override
            public void clicked(InputEvent event) {
                WorkQueueItemHalfBuyBar.this.close();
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
        // Returns the same size for every Type.
        return 256F;
    }

    @Override
    protected final Float getClosedPosition() {
        // This is the negative mirror of the opened position. With a size of 256 it gives -128-48
        // = -176, against +176 when opened.
        return -getSize()/2-48F;
    }

    @Override
    protected Float getOpenedPosition(AbstractBar.Type type) {
        return getSize()/2+48F;
    }

    /**
     * This must run before Buy is usable. It stores the context the Buy listener sends, rounds the
     * cost for display with roundMetric100, then shows the bar.
     */
    public final void open(City city, UUID itemId, String itemName, Float itemCost) {
        this.city = city;
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemCost = itemCost;
        itemLabel.setText("Buy half of remaining of " + itemName + " for " + CommonUtils.roundMetric100(itemCost) + " gold?");
        // It uses the same strict comparison as the Buy guard, so at this moment the text matches
        // whether a click would be allowed.
        if (itemCost > World.getAccount().getTreasury()) {
            treasuryLabel.setText("Treasury contains only " + CommonUtils.roundMetric100(World.getAccount().getTreasury()) + " gold, you cannot buy it now.");
        } else {
            treasuryLabel.setText("Treasury contains " + CommonUtils.roundMetric100(World.getAccount().getTreasury()) + " gold. Are you sure?");
        }
        open();
    }
}
