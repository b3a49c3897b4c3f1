/*
 * Builds a right-edge side bar that lists a caller-supplied set of units and lets the player pick
 * one. The constructor lays out a 64-wide open/close column beside a vertically scrolling pane,
 * which holds a title and the content table, and then places the bar at its closed offset.
 * open(List) opens the bar and rebuilds the content table with one widget per unit. Clicking a
 * widget marks that unit selected and closes the bar.
 */
package info.lanralor.gdx.core.view.sidebar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.entities.Unit;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.utils.UnitUtils;
import info.lanralor.gdx.core.view.widget.UnitWidget;

import java.util.List;

/**
 * Side bar which is used to select a unit from a given list.
 * 
 */
public class UnitSelectorBar extends AbstractBar {

  /** Reference of the table where the selectable units are listed. */
  private final Table selectorContent = new Table(Textures.getSkin()).top();

  /**
   * Default constructor.
   */
  public UnitSelectorBar() {
    Label selectorTitle = new Label("Select unit", Textures.getSkin(), "default-font-32",
        Color.YELLOW);

    LayoutUtils openClose = new LayoutUtils(64, 64);
    add(openClose.build()).top().width(64f);

    Table pageLayout = new Table();
    ScrollPane selectorPane = new ScrollPane(pageLayout, Textures.getSkin());
    // Horizontal scrolling is turned off and vertical scrolling kept, so a long unit list scrolls
    // down while the widgets stay within the fixed width.
    selectorPane.setScrollingDisabled(true, false);
    add(selectorPane).top().width(getSize()).height(Screen.h).row();
    pageLayout.top().left().pad(2f);
    pageLayout.defaults().pad(2f).left();

    pageLayout.add(selectorTitle).left().top().row();
    pageLayout.add(selectorContent).left().top().row();

    ImageButton imgOpenClose = DrawUtils.get(Textures.getTiles(), "buttons", "right").imageButton();

    openClose.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(),
        0, 0, 64, 64);
    // The arrow icon sits 12 px in from each side of the 64 px background, since 12 + 40 + 12 =
    // 64, so it is centred on it.
    openClose.add(imgOpenClose, 12, 12, 40, 40);

    setToggle(imgOpenClose);

    setPosition(getClosedPosition());
  }

  @Override
  protected Float getSize(Type type) {
    return 240f;
  }

  @Override
  protected final Float getClosedPosition() {
    // With a size of 240 this gives -240 / 2 - 48 = -168, while the opened offset below gives 240
    // / 2 + 24 = 144.
    return -getSize() / 2 - 48;
  }

  @Override
  protected Float getOpenedPosition(Type type) {
    return getSize() / 2 + 24;
  }

  @Override
  protected final Edge getEdge() {
    return Edge.RIGHT;
  }

  /**
   * Opens the selector bar to select a unit.
   * 
   * @param selectable
   *          List of the selectable units.
   */
  public final void open(final List<Unit> selectable) {
    open();
    // Widgets from the previous opening are removed first, so an empty list leaves only the title
    // in the pane.
    selectorContent.clearChildren();
    for (final Unit unit : selectable) {
      UnitWidget uw = new UnitWidget(unit, false);
      selectorContent.add(uw).row();
      // Each listener captures its own loop unit, so a click selects the unit that this widget
      // shows.
      uw.addListener(new ClickListener(this, "select") {
        @Override
        public final void clicked(InputEvent event) {
          UnitUtils.setSelected(unit, true);
          UnitSelectorBar.this.close();
        }
      });
    }
  }

}
