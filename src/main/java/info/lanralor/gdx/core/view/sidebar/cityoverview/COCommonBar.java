package info.lanralor.gdx.core.view.sidebar.cityoverview;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.Unit;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;

import java.util.List;

/**
 * Abstract common class for the components of the side bar of the city overview view.
 */
public abstract class COCommonBar extends AbstractBar {

  /** Reference of the refreshable part of the city overview view. */
  private final Table contentTable;

  /** Holds the base information of the city. */
  private static CityOverview cityOverview;

  /** The selectable units in the city overview bar. */
  private static List<Unit> selectableUnits;

  /** Default constructor. */
  public COCommonBar() {
    // An empty 48 wide column is kept at the left of the scroll pane.
    Table openClosePanel = new Table();
    add(openClosePanel).top().width(48f);

    contentTable = new Table(Textures.getSkin());
    final ScrollPane selectorPane = new ScrollPane(contentTable, Textures.getSkin());
    selectorPane.setScrollingDisabled(true, false);
    // The horizontal bar goes at the bottom and the vertical bar on the left side.
    selectorPane.setScrollBarPositions(true, false);
    // The scroll bars take their own space instead of drawing over the content.
    selectorPane.setScrollbarsOnTop(false);
    add(selectorPane).top().width(getSize()).height(Screen.h).row();
    contentTable.top().left().pad(2f);
    contentTable.defaults().pad(2f).left();

    // The bar starts hidden.
    setPosition(getClosedPosition());
  }

  /**
   * Refresh content of the bar.
   * 
   * @param table
   *          Table to be used by the differing kind of content.
   * @param cityOverview
   *          Base information of the city.
   */
  public abstract void refresh(final Table table, final CityOverview cityOverview);

  @Override
  protected final Float getClosedPosition() {
    // With a size of 240 this gives -240 / 2 - 48 = -168.
    return -getSize() / 2 - 48;
  }

  @Override
  protected Float getOpenedPosition(Type type) {
    // With a size of 240 this gives 240 / 2 + 24 = 144.
    return getSize() / 2 + 24;
  }

  @Override
  protected final Edge getEdge() {
    return Edge.RIGHT;
  }

  @Override
  protected Float getSize(Type type) {
    return 240f;
  }

  /**
   * Refresh the displayed content.
   */
  public final void refresh() {
    // The table is cleared even when no overview is set, so in that case the bar shows nothing.
    contentTable.clearChildren();
    if (getCityOverview() == null) {
      return;
    }
    refresh(contentTable, getCityOverview());
  }

  public static final CityOverview getCityOverview() {
    return cityOverview;
  }

  public static final void setCityOverview(final CityOverview cityOverview) {
    // The field is static, so setting it changes what every city overview bar shows on its next
    // refresh.
    COCommonBar.cityOverview = cityOverview;
  }

  public static final List<Unit> getSelectableUnits() {
    return selectableUnits;
  }

  public static final void setSelectableUnits(final List<Unit> selectableUnits) {
    // This list is also static and is shared by all city overview bars.
    COCommonBar.selectableUnits = selectableUnits;
  }

}
