/*
 * Shows a city's name between left and right arrow buttons that step to the neighbouring entry of
 * Cities.getCities(). Each arrow re-reads the list on click, finds the widget's city by id and
 * picks the previous or next entry with wrap-around. It then closes the CityOverviewBar, reopens
 * it for the chosen city and centers the map on that city's tile. Steps are always counted from
 * the city given at construction.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.entities.City;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.view.sidebar.CityOverviewBar;

import java.util.ArrayList;
import java.util.List;

public class CitySelectorWidget extends Table {
  public CitySelectorWidget(final City city) {
    final Label cityName = new Label(city.getName(), Textures.getSkin(), "default-font", Color.YELLOW);
    cityName.setAlignment(Align.center);

    final ImageButton left = DrawUtils.get(Textures.getTiles(), "buttons", "left").imageButton();
    final ImageButton right = DrawUtils.get(Textures.getTiles(), "buttons", "right").imageButton();

    left.addListener(new ClickListener(this, "prev") {
      @Override
      public void clicked(final InputEvent event) {
        final List<City> cities = Cities.getCities();
        // With fewer than two cities there is nowhere to move, so the bar is left as it is.
        if (cities.size() < 2) {
          return;
        }
        // Ids are compared with equals, so a different City object with the same id still matches;
        // if none matches, the click does nothing.
        int index = -1;
        for (int i = 0; i < cities.size(); i++) {
          if (city.getId().equals(cities.get(i).getId())) {
            index = i;
            break;
          }
        }
        if (index == -1) {
          return;
        }

        final City previous;

        // Wrap around to the last city
        if (index == 0) {
          // With three cities and this city at index 0, the previous city is the one at index 2.
          previous = cities.get(cities.size() - 1);
        } else {
          index--;
          previous = cities.get(index);
        }

        // The bar is closed before it is reopened for the new city, with an empty list as the
        // second argument.
        Sidebars.get(CityOverviewBar.class).closeBar();
        Sidebars.get(CityOverviewBar.class).open(previous, new ArrayList());
        MapUtils.centerTile(previous.getX(), previous.getY());
      }
    });

    right.addListener(new ClickListener(this, "next") {
      @Override
      public void clicked(final InputEvent event) {
        final List<City> cities = Cities.getCities();
        if (cities.size() < 2) {
          return;
        }
        int index = -1;
        for (int i = 0; i < cities.size(); i++) {
          if (city.getId().equals(cities.get(i).getId())) {
            index = i;
            break;
          }
        }
        if (index == -1) {
          return;
        }

        final City next;

        // Wrap around to the first city
        if (index >= cities.size() - 1) {
          next = cities.get(0);
        } else {
          index++;
          next = cities.get(index);
        }

        Sidebars.get(CityOverviewBar.class).closeBar();
        Sidebars.get(CityOverviewBar.class).open(next, new ArrayList());
        MapUtils.centerTile(next.getX(), next.getY());
      }
    });

    final Table includes = new Table();
    includes.add(left).left().top().width(24).height(24);
    includes.add(cityName).left().top().width(164).height(24);
    includes.add(right).left().top().width(24).height(24).row();

    // The inner row is 24 + 164 + 24 = 212 wide, while this cell is 236 wide, with 16 of padding
    // below.
    add(includes).left().top().width(232 + 4).height(24).padBottom(16).row();
  }
}
