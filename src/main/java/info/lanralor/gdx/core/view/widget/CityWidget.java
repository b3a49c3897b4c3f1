/*
 * Builds a fixed-size card for one city: an image chosen by city type and population, the city
 * name, the population number, granary stock over capacity as text and a progress bar showing how
 * full the granary is. Each piece is placed by explicit offsets on one LayoutUtils instance, and
 * the built result becomes the table's only cell.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.entities.City;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.ui.ProgressBar;

public class CityWidget extends Table {

  public CityWidget(final City city) {
    final LayoutUtils le = new LayoutUtils(230, 70);
    final ImageButton widgetBg = DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_workqueueitem").imageButton();
    le.add(widgetBg, 0, 0, 230, 70);

    // City image grows with population, one step per 10 population, capped at 40
    final Integer imageIndex = (city.getPopulation() <= 40 ? city.getPopulation() : 40) / 10;

    final Drawable imageIconLabelBg = DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable();
    le.add(imageIconLabelBg, 2, 2, 56, 56);
    final ImageButton image = DrawUtils.get(Textures.getTiles(), "cities", city.getType()).index(imageIndex).imageButton();
    le.add(image, 2, 2, 52, 52);

    final Drawable nameBg = DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable();
    le.add(nameBg, 58, 3, 112, 26);
    final Label name = new Label(city.getName(), Textures.getSkin(), "default-font-16", Color.WHITE);
    name.setAlignment(Align.center);
    name.setEllipsis(true);
    le.add(name, 58, 0, 108, 24);

    final Drawable populationBg = DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable();
    le.add(populationBg, 170, 2, 56, 56);
    // Concatenating with an empty string turns the number into the label text.
    final Label population = new Label("" + city.getPopulation(), Textures.getSkin(), "default-font-32", Color.WHITE);
    population.setAlignment(Align.center);
    population.setEllipsis(true);
    le.add(population, 170, 0, 52, 52);

    final Drawable granaryBg = DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable();
    le.add(granaryBg, 62, 36, 104, 20);
    // Stock and capacity are rounded separately and joined with a slash.
    final String granary =
        CommonUtils.roundMetric100(city.getGranary()) + "/" +
            CommonUtils.roundMetric100(city.getGranaryCapacity());
    final Label granaryLabel = new Label(granary, Textures.getSkin(), "default-font-16", Color.WHITE);
    granaryLabel.setEllipsis(true);
    le.add(granaryLabel, 60, 36, 104, 16);

    final ProgressBar progressBar = new ProgressBar();
    // Multiplying by 100.0F makes this floating-point division, so a granary of 50 with capacity
    // 200 gives 25.0; a capacity of 0 gives infinity or NaN rather than an exception.
    progressBar.setPercent(city.getGranary() * 100.0F / city.getGranaryCapacity());
    le.add(progressBar, 1, 56, 222, 7);

    add(le.build());
  }

}
