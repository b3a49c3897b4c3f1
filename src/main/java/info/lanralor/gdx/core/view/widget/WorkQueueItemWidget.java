/*
 * Renders one work-queue entry as a 230x70 card with an icon, the item's name, its remaining time
 * and a progress bar. For the owning player it also adds buttons to buy half, move up, move down
 * or remove the entry. The constructor looks the item up in the Units, Buildings or Wonders enum
 * by its type string and derives the name, progress and purchase cost from it. Each button's
 * listener calls one of four abstract hooks that subclasses implement, and draw refreshes the
 * remaining-time text every frame from the stored item.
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
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.ui.ProgressBar;

public abstract class WorkQueueItemWidget extends Table {

    /**
     * Kept after construction so draw can recompute the remaining time on every frame.
     */
    private final WorkQueueItem           item;
    /**
     * Created before any early return, so draw always has a label to update even when the card is
     * left empty.
     */
    private final Label remainingLabel;
    /**
     * These three stay null when there is no account or the item type is not unit, building or
     * wonder, and the getters then return null.
     */
    private String itemName;
    private Float             purchaseCost;
    private Float                  progress;

    public WorkQueueItemWidget(City city, WorkQueueItem item) {
        this.item = item;
        this.remainingLabel = new Label("", Textures.getSkin(), "default-font-12", Color.WHITE);
        this.remainingLabel.setAlignment(Align.center);

        // Without an account the constructor stops here and the table gets no content.
        if (World.getAccount() == null) {
            return;
        }

        ImageButton icon;
        // valueOf throws IllegalArgumentException when the item name matches no constant of the
        // chosen enum.
        if ("unit".equals(item.getType())) {
            this.itemName = Units.valueOf(item.getName()).getName();

            Float productionPoints = Units.valueOf(item.getName()).getProductionPoints();
            // Half the purchase cost of the share still to be produced: with a cost of 200, 100
            // production points and 25 product points, 200 * (1 - 25 / 100) / 2 = 75.
            this.purchaseCost =
                    Units.valueOf(item.getName()).getPurchaseCost()
                            * (1.0f - item.getProductPoints() / productionPoints)
                            / 2.0f;
            // Fraction of production done, 25 / 100 = 0.25 in the same example.
            this.progress = item.getProductPoints() / productionPoints;

            icon = DrawUtils.get(Textures.getTiles(), "units", Units.valueOf(item.getName()).getType())
                    .imageButton();
        } else if ("building".equals(item.getType())) {
            this.itemName = Buildings.valueOf(item.getName()).getName();

            Float productionPoints = Buildings.valueOf(item.getName()).getProductionPoints();
            this.purchaseCost =
                    Buildings.valueOf(item.getName()).getPurchaseCost()
                            * (1.0f - item.getProductPoints() / productionPoints)
                            / 2.0f;
            this.progress = item.getProductPoints() / productionPoints;

            icon = DrawUtils.get(Textures.getTiles(), "buildings", Buildings.valueOf(item.getName()).getType())
                    .imageButton();
        } else if ("wonder".equals(item.getType())) {
            this.itemName = Wonders.valueOf(item.getName()).getName();

            Float productionPoints = Wonders.valueOf(item.getName()).getProductionPoints();
            this.purchaseCost =
                    Wonders.valueOf(item.getName()).getPurchaseCost()
                            * (1.0f - item.getProductPoints() / productionPoints)
                            / 2.0f;
            this.progress = item.getProductPoints() / productionPoints;

            icon = DrawUtils.get(Textures.getTiles(), "wonders", Wonders.valueOf(item.getName()).getType())
                    .imageButton();
        } else {
            // Any other type leaves the table empty, with null name, cost and progress.
            return;
        }

        LayoutUtils layoutUtils = new LayoutUtils(230, 70);
        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_workqueueitem")
                .imageButton(), 0, 0, 230, 70);
        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow")
                .ninePatchDrawable(), 2, 2, 56, 56);
        layoutUtils.add(icon, 2, 2, 52, 52);

        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow")
                .ninePatchDrawable(), 62, 36, 104, 20);
        // Set here as well because draw only updates the text after drawing, so the first frame
        // shows this value.
        this.remainingLabel.setText(CommonUtils.duration(CommonUtils.duration(item.getFinish())));
        this.remainingLabel.setEllipsis(true);
        layoutUtils.add(this.remainingLabel, 60, 36, 104, 16);

        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow")
                .ninePatchDrawable(), 58, 3, 112, 26);
        Label itemLabel = new Label(this.itemName, Textures.getSkin(), "default-font-16", Color.WHITE);
        itemLabel.setAlignment(Align.center);
        itemLabel.setEllipsis(true);
        layoutUtils.add(itemLabel, 58, 0, 108, 24);

        ProgressBar progressBar = new ProgressBar();
        // setPercent is given the progress scaled by 100, so 0.25 becomes 25.
        progressBar.setPercent(this.progress * 100.0f);
        layoutUtils.add(progressBar, 1, 56, 222, 7);

        // Only the owning player gets the queue controls
        if (!CommonUtils.checkPlayerId(item.getPlayerId())) {
            add(layoutUtils.build());
            return;
        }

        // The half-buy button is added only when a city is given and CommonUtils.duration of its
        // next work-queue purchase time is below zero; the other three controls are always added
        // for the owner.
        if (city != null && CommonUtils.duration(city.getNextWorkQueuePurchase()) < 0) {
            ImageButton halfBuyBtn = DrawUtils.get(Textures.getTiles(), "commands", "purchase_half")
                    .imageButton();
            // Each listener only forwards the click to the matching abstract hook, so the subclass
            // decides what the action does.
            halfBuyBtn.addListener(new ClickListener(this, "halfBuy") {
                @Override
                public void clicked(InputEvent event) {
                    purchaseItemEvent();
                }
            });
            layoutUtils.add(halfBuyBtn, 168, 0, 26, 26);
        }

        ImageButton up = DrawUtils.get(Textures.getTiles(), "commands", "up").imageButton();
        up.addListener(new ClickListener(this, "moveUp") {
            @Override
            public void clicked(InputEvent event) {
                moveUpItemEvent();
            }
        });
        layoutUtils.add(up, 196, 0, 26, 26);

        ImageButton remove = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();
        remove.addListener(new ClickListener(this, "remove") {
            @Override
            public void clicked(InputEvent event) {
                removeItemEvent();
            }
        });
        layoutUtils.add(remove, 168, 28, 26, 26);

        ImageButton down = DrawUtils.get(Textures.getTiles(), "commands", "down").imageButton();
        down.addListener(new ClickListener(this, "moveDown") {
            @Override
            public void clicked(InputEvent event) {
                moveDownItemEvent();
            }
        });
        layoutUtils.add(down, 196, 28, 26, 26);

        add(layoutUtils.build());
    }

    /**
     * The label's text changes after the frame is drawn, so each new value appears on the
     * following frame.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        this.remainingLabel.setText(CommonUtils.duration(CommonUtils.duration(item.getFinish())));
    }

    /**
     * Null when the constructor returned early.
     */
    public final String getItemName() {
        return this.itemName;
    }

    public final Float getProgress() {
        return this.progress;
    }

    public final Float getPurchaseCost() {
        return this.purchaseCost;
    }

    /**
     * The four hooks are called only from the owner's buttons, and purchaseItemEvent cannot be
     * triggered when the half-buy button was not added.
     */
    protected abstract void moveDownItemEvent();

    protected abstract void moveUpItemEvent();

    protected abstract void purchaseItemEvent();

    protected abstract void removeItemEvent();
}
