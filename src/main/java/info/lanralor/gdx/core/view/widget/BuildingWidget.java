/*
 * Builds a fixed-size card for one building type: a background, the building's image on a dark
 * backdrop, its localized name, its formatted support cost and, unless the building is a spaceship
 * part, a delete button. All pieces are placed by explicit offsets on one LayoutUtils instance,
 * whose built result becomes the table's only cell. Subclasses supply sellEvent, which the delete
 * button calls when clicked, so what selling does is left to them.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.enums.Buildings;
import info.lanralor.gdx.core.model.Bundle;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;

public abstract class BuildingWidget extends Table {

  public BuildingWidget(final Buildings building) {
    final LayoutUtils le = new LayoutUtils(230, 70);
    final ImageButton widgetBg = DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_workqueueitem").imageButton();
    le.add(widgetBg, 0, 0, 230, 70);

    final Drawable imageIconLabelBg = DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable();
    le.add(imageIconLabelBg, 2, 2, 56, 56);

    final ImageButton image = DrawUtils.get(Textures.getTiles(), "buildings", building.getType()).imageButton();
    le.add(image, 2, 2, 52, 52);

    final Drawable nameBg = DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable();
    le.add(nameBg, 58, 3, 112, 26);

    // The bundle key is built from the enum's string form, so a constant whose toString is X looks
    // up common.enums.Buildings_X.
    final Label name = new Label(Bundle.get("common.enums.Buildings_" + building.toString()), Textures.getSkin(), "default-font-16", Color.WHITE);
    name.setAlignment(Align.left);
    name.setEllipsis(true);
    le.add(name, 58, 0, 108, 24);

    final Drawable supportBg = DrawUtils.get(Textures.getTiles(), "tiles", "widget_bg_black_shadow").ninePatchDrawable();
    le.add(supportBg, 62, 36, 104, 20);
    final String support = CommonUtils.roundMetric100(building.getSupportCost());
    final Label supportLabel = new Label(support, Textures.getSkin(), "default-font-16", Color.WHITE);
    supportLabel.setEllipsis(true);
    le.add(supportLabel, 60, 36, 104, 16);

    final ImageButton remove = DrawUtils.get(Textures.getTiles(), "buttons", "delete").imageButton();
    // The listener is attached for every building, but the button only joins the layout in the
    // check below, so spaceship parts show no button that reaches sellEvent.
    remove.addListener(new ClickListener(this, "remove") {
      @Override
      public void clicked(final InputEvent event) {
        sellEvent();
      }
    });

    // Spaceship parts cannot be sold
    if (!building.isSpaceShipPart()) {
      le.add(remove, 170, 0, 52, 52);
    }

    // Every piece added to le above ends up inside this one built actor.
    super.add(le.build());
  }

  /**
   * Called from the delete button's click handler.
   */
  protected abstract void sellEvent();
}
