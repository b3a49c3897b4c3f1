/*
 * Builds a six-button menu for the right screen edge and maps each button's key to the sidebar it
 * toggles. The constructor registers the buttons in display order through addButton, each with one
 * of its last two arguments null, and then calls place. clicked later receives the same key
 * strings, so a key given to addButton has to match one branch there or its click does nothing.
 */
package info.lanralor.gdx.core.view.menu;

import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.view.sidebar.CitiesBar;
import info.lanralor.gdx.core.view.sidebar.SkillBar;
import info.lanralor.gdx.core.view.sidebar.TechnologyBar;
import info.lanralor.gdx.core.view.sidebar.UnitsBar;
import info.lanralor.gdx.core.view.topbar.LeaderboardBar;
import info.lanralor.gdx.core.view.topbar.WondersBar;

/**
 * Menu at the right screen edge: units, cities, technologies, skills, wonders and the
 * leaderboard.
 */
public class RightMenu extends AbstractMenu {

    public RightMenu() {
        addButton("units", "units", null);
        addButton("cities", null, "Cities");
        addButton("technologies", "bulb_light", null);
        addButton("skills", null, "Skills");
        addButton("wonders", null, "Wonders");
        addButton("leaderboard", null, "Ranks");
        place(false);
    }

    @Override
    protected void clicked(final String item) {
        // The constant is on the left of each equals, so a null item falls through every branch
        // without an exception, and an unknown key is ignored in the same way.
        if ("units".equals(item)) {
            Sidebars.get(UnitsBar.class).toggle();
        } else if ("cities".equals(item)) {
            Sidebars.get(CitiesBar.class).toggle();
        } else if ("technologies".equals(item)) {
            Sidebars.get(TechnologyBar.class).toggle();
        } else if ("skills".equals(item)) {
            Sidebars.get(SkillBar.class).toggle();
        } else if ("wonders".equals(item)) {
            Sidebars.get(WondersBar.class).toggle();
        } else if ("leaderboard".equals(item)) {
            Sidebars.get(LeaderboardBar.class).toggle();
        }
    }
}
