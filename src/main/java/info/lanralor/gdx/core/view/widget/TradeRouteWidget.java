/*
 * Shows one trade route as a 230 by 70 panel: the partner city's icon and name, the route's value,
 * a countdown label and a progress bar. The constructor lays out the panel once. Each frame, draw
 * recomputes the time left from the route's update time and the government's route duration, and
 * refreshes the label and bar. Subclasses supply refreshEvent, which the reload button calls. When
 * no account is loaded, the constructor returns before adding any children, and draw skips the
 * countdown.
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
import info.lanralor.common.entities.TradeRoute;
import info.lanralor.common.utils.GovernmentRules;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.ui.ProgressBar;

public abstract class TradeRouteWidget extends Table {

    /**
     * Read on every frame to work out how much time is left on the route.
     */
    private final TradeRoute tradeRoute;
    /**
     * Created before the account check so that the field is always set, but it only gets text from
     * draw.
     */
    private final Label remainingLabel;
    /**
     * Package-private, so other code in this package can reach the bar directly.
     */
    final ProgressBar remainingProgressBar;

    public TradeRouteWidget(City city, TradeRoute tradeRoute) {

        this.tradeRoute = tradeRoute;

        remainingLabel = new Label("", Textures.getSkin(),
                "default-font-12", Color.GREEN);

        remainingLabel.setAlignment(Align.center);

        remainingProgressBar = new ProgressBar();

        // Without an account, the widget stays an empty table.
        if (World.getAccount() == null) {
            return;
        }

        final LayoutUtils layoutUtils = new LayoutUtils(230, 70);

        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_workqueueitem")
                .imageButton(), 0, 0, 230, 70);

        // Clamps the population to 40 and divides by 10, giving a sprite index from 0 to 4. For
        // example, population 27 gives 2, and population 55 gives 40 / 10 = 4.
        final Integer imageIndex = (city.getPopulation() > 40 ? 40 : city.getPopulation()) / 10;

        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow")
                .ninePatchDrawable(), 2, 2, 56, 56);
        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "cities", city.getType())
                .index(imageIndex).imageButton(), 2, 2, 52, 52);

        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow")
                .ninePatchDrawable(), 58, 2, 112, 20);

        final Label cityNameLabel = new Label(tradeRoute.getPartnerCityName(), Textures.getSkin(),
                "default-font-16", Color.WHITE);

        cityNameLabel.setAlignment(Align.center);
        cityNameLabel.setEllipsis(true);

        layoutUtils.add(cityNameLabel, 58, 0, 108, 18);

        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow")
                .ninePatchDrawable(), 58, 22, 112, 18);

        final Label countLabel = new Label(CommonUtils.roundMetric100(tradeRoute.getValue()),
                Textures.getSkin(), "default-font-12", Color.WHITE);

        countLabel.setAlignment(Align.center);
        countLabel.setEllipsis(true);

        layoutUtils.add(countLabel, 58, 22, 108, 14);

        layoutUtils.add(DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow")
                .ninePatchDrawable(), 58, 40, 112, 18);

        remainingLabel.setEllipsis(true);

        layoutUtils.add(remainingLabel, 58, 40, 108, 14);

        // Only a starting value; draw overwrites it on the first frame.
        remainingProgressBar.setPercent(50);

        layoutUtils.add(remainingProgressBar, 1, 56, 222, 7);

        final ImageButton refreshButton = DrawUtils.get(Textures.getTiles(), "buttons",
                "reload").imageButton();

        refreshButton.addListener(new ClickListener(this, "refresh") {
            @Override
            public void clicked(InputEvent event) {
                refreshEvent();
            }
        });

        // Checked once, at construction, so the button does not appear or disappear while the
        // widget is on screen. It is added only when the duration of the route's update time is
        // below -43200000, the same millisecond scale that draw uses.
        if (CommonUtils.duration(tradeRoute.getUpdated()) < -43200000L) {
            layoutUtils.add(refreshButton, 175, 5, 42, 42);
        }

        add(layoutUtils.build());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Children are drawn first, so the texts set below show from the next frame onward.
        super.draw(batch, parentAlpha);

        if (World.getAccount() == null) {
            return;
        }

        // Converts the hours returned by the government rule to milliseconds. For example, 24
        // gives 24 * 60 * 60 * 1000 = 86400000.
        final Long interval = GovernmentRules
                .tradeRouteDuration(World.getAccount().getGovernment()) * 60 * 60 * 1000;
        // Adds the duration of the update time to the full interval. With an interval of 86400000
        // and a duration of -21600000, remaining is 64800000.
        final Long remaining = CommonUtils.duration(tradeRoute.getUpdated()) + interval;

        remainingLabel.setText(CommonUtils.duration(remaining));
        // Shows the share of the interval still left. The example above gives 64800000 * 100 /
        // 86400000 = 75 percent.
        remainingProgressBar.setPercent(remaining * 100.0f / interval);
    }

    /**
     * Called when the reload button is clicked; each subclass decides how the route is refreshed.
     */
    protected abstract void refreshEvent();
}
