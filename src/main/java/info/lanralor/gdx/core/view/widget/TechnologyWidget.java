/*
 * Builds a 230x70 card for a technology with LayoutUtils, which places each image or label at a
 * given x, y, width and height, showing an icon, the name and the rounded cost. For a technology
 * not yet discovered, it adds a progress bar and a bulb that compare the cost with the science of
 * World's account, and a click on the card calls discoverItemEvent, which subclasses supply.
 * Everything is built once in the constructor, so later changes in science do not update an
 * existing card.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.enums.Technologies;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.ui.ProgressBar;

public abstract class TechnologyWidget extends Table {

    /**
     * For an undiscovered technology, World must already hold an account, since its science is
     * read here.
     */
    public TechnologyWidget(Technologies technology, Boolean discovered) {

        LayoutUtils layout = new LayoutUtils(230, 70);

        layout.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_workqueueitem").imageButton(), 0, 0, 230, 70);

        layout.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable(), 2, 2, 56, 56);
        layout.add(DrawUtils.get(Textures.getTiles(), "techs", technology.getType()).imageButton(), 2, 2, 52, 52);

        layout.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable(), 58, 3, 112, 26);
        Label name = new Label(technology.getName(), Textures.getSkin(), "default-font-16", Color.WHITE);
        name.setAlignment(Align.center);
        name.setEllipsis(true);
        // The 108-wide name sits inside the 112-wide shadow, and ellipsis cuts names that do not
        // fit.
        layout.add(name, 58, 0, 108, 24);

        String costText = CommonUtils.roundMetric100(technology.getCost());
        layout.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable(), 62, 36, 104, 20);
        Label cost = new Label(costText, Textures.getSkin(), "default-font-12", Color.WHITE);
        cost.setAlignment(Align.center);
        cost.setEllipsis(true);
        layout.add(cost, 60, 36, 104, 16);

        if (!discovered) {

            ProgressBar progressBar = new ProgressBar();
            layout.add(progressBar, 1, 56, 222, 7);

            layout.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable(), 170, 2, 56, 56);
            // The test is strict. With cost 200 and science 50, the bar shows 25 percent and the
            // dark bulb; if cost equals science, the dark bulb shows with a bar at 100 percent.
            if (technology.getCost() < World.getAccount().getScience()) {
                layout.add(DrawUtils.get(Textures.getTiles(), "buttons", "bulb_light").imageButton(),
                        170, 0, 52, 52);
                progressBar.setPercent(100.0F);
            } else {
                layout.add(DrawUtils.get(Textures.getTiles(), "buttons", "bulb_dark").imageButton(),
                        170, 0, 52, 52);
                progressBar.setPercent(World.getAccount().getScience() * 100.0F / technology.getCost());
            }

            // The listener covers the whole card, and only undiscovered cards get one, so
            // discovered cards ignore clicks.
            addListener(new ClickListener(this, "discover") {
                @Override
                public final void clicked(InputEvent event) {
                    TechnologyWidget.this.discoverItemEvent();
                }
            });
        }
        add(layout.build());
    }

    /**
     * Runs each time an undiscovered card is clicked; it is never called for a card built as
     * discovered.
     */
    protected abstract void discoverItemEvent();

}
