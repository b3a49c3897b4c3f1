/*
 * Builds a right-edge side bar that shows the player's own units and lets one be picked. The
 * layout matches the unit selector: a 64-wide open/close column sits beside a vertically scrolling
 * pane with a title and a content table, and the bar starts at its closed offset. Each call to
 * opened(Type) rebuilds the content through refresh(), which runs the tutorial hook, reorders the
 * units from Units.getUnits() and adds one widget per unit. Upgrading or selling from a widget
 * rebuilds the list again, and clicking a widget selects that unit and closes the bar.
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
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.tutorial.TutorialStep;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.utils.UnitUtils;
import info.lanralor.gdx.core.view.widget.UnitWidget;

import java.util.List;

/**
 * Side bar which lists the units of the player. A unit can be selected from this bar.
 * 
 */
public class UnitsBar extends AbstractBar {

  /** Reference of the table where the selectable units are listed. */
  private final Table selectorContent = new Table(Textures.getSkin()).top();

  /**
   * Default constructor.
   */
  public UnitsBar() {
    Label selectorTitle = new Label("Select unit", Textures.getSkin(), "default-font-32",
        Color.YELLOW);

    LayoutUtils openClose = new LayoutUtils(64, 64);
    add(openClose.build()).top().width(64f);

    Table pageLayout = new Table();
    ScrollPane selectorPane = new ScrollPane(pageLayout, Textures.getSkin());
    selectorPane.setScrollingDisabled(true, false);
    add(selectorPane).top().width(getSize()).height(Screen.h).row();
    pageLayout.top().left().pad(2f);
    pageLayout.defaults().pad(2f).left();

    pageLayout.add(selectorTitle).left().top().row();
    pageLayout.add(selectorContent).left().top().row();

    ImageButton imgOpenClose = DrawUtils.get(Textures.getTiles(), "buttons", "right").imageButton();

    openClose.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(),
        0, 0, 64, 64);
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
    return -getSize() / 2 - 48;
  }

  @Override
  public void opened(Type type) {
    // Rebuilding on each opening shows whatever Units.getUnits() holds at that moment, not what it
    // held when the bar was built.
    refresh();
  }

  /**
   * Reorder the displayed units, and add the unit widgets to the units bar view.
   */
  private void refresh() {
    TutorialStep.unitsBarSteps();
    List<Unit> units = Units.getUnits();
    // The list is iterated right after this call, so the display order is the order the list has
    // once the helper has run.
    UnitUtils.reorderByStateAndNextMove(units);
    selectorContent.clearChildren();
    for (final Unit unit : units) {
      // Unlike the selector bar, these widgets are built with true and get upgrade and sell
      // callbacks, which both call refresh() to rebuild the whole list after the action.
      UnitWidget uw = new UnitWidget(unit, true) {
        @Override
        public final void upgradeCallback() {
          UnitsBar.this.refresh();
        }

        @Override
        public final void sellCallback() {
          UnitsBar.this.refresh();
        }
      };
      selectorContent.add(uw).row();
      uw.addListener(new ClickListener(this, "select") {
        @Override
        public final void clicked(InputEvent event) {
          UnitUtils.setSelected(unit, true);
          UnitsBar.this.close();
        }
      });
    }
  }

  @Override
  protected Float getOpenedPosition(Type type) {
    return getSize() / 2 + 24;
  }

  @Override
  protected final Edge getEdge() {
    return Edge.RIGHT;
  }

}
