/*
 * Builds a fixed 230x70 card for one wonder: a background, the wonder's icon, its name on a shadow
 * panel and its formatted support cost on a second panel. Each part is placed with four fixed
 * numbers through LayoutUtils, and the built result is added to the table as its one cell.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.enums.Wonders;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;

public class WonderWidget extends Table {

    public WonderWidget(Wonders wonder) {

        // The 230 by 70 size and the background tile are the same ones WorkQueueItemWidget uses
        // for its cards.
        LayoutUtils layoutUtils = new LayoutUtils(230, 70);
        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_workqueueitem")
                .imageButton(), 0, 0, 230, 70);
        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "wonders", wonder.getType())
                .imageButton(), 2, 2, 52, 52);

        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow")
                .ninePatchDrawable(), 58, 3, 112, 26);
        Label itemLabel = new Label(wonder.getName(), Textures.getSkin(), "default-font-12", Color.WHITE);
        itemLabel.setAlignment(Align.left);
        // Names too wide for the 108-wide slot are cut off with an ellipsis instead of overflowing
        // it.
        itemLabel.setEllipsis(true);
        layoutUtils.add(itemLabel, 58, 0, 108, 24);

        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow")
                .ninePatchDrawable(), 62, 36, 104, 20);
        String supportCostText = CommonUtils.roundMetric100(wonder.getSupportCost());
        Label costLabel = new Label(supportCostText, Textures.getSkin(), "default-font-16", Color.WHITE);
        costLabel.setEllipsis(true);
        layoutUtils.add(costLabel, 60, 36, 104, 16);

        super.add(layoutUtils.build());
    }
}
