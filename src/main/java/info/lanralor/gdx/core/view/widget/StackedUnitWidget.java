/*
 * Builds a 64x64 unit icon from five overlaid tables: the unit image, a health bar, optional state
 * and automatic-mode markers, and an optional veteran badge. Each overlay is padded so its image
 * lands at a fixed spot, and the Stack draws them in the order they are added, so later ones cover
 * earlier ones.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.entities.Unit;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.DrawUtils;

public class StackedUnitWidget extends Table {

    public StackedUnitWidget(Unit unit) {

        Table unitTable = new Table();
        // 48 pixels of height plus 8 above and 8 below fill the 64-pixel square.
        unitTable.add(DrawUtils.get(Textures.getTiles(), "units", unit.getType().getType()).imageButton())
                .width(64).height(48).padTop(8).padBottom(8);


        Table stateTable = new Table();
        String state = unit.getState();
        // A null state leaves this table empty. The state marker and the automatic marker use the
        // same spot (16x32, left 48, top 9), so when both are present the automatic one, added
        // later, is drawn above it.
        if (state != null) {
            stateTable.add(DrawUtils.get(Textures.getTiles(), "tiles", "state_" + unit.getState()).imageButton())
                    .width(16).height(32).padTop(9).padLeft(48).padBottom(23).padRight(0);
        }

        Table autoTable = new Table();
        if (unit.getAutomatic()) {
            autoTable.add(DrawUtils.get(Textures.getTiles(), "tiles", "state_auto").imageButton())
                    .width(16).height(32).padTop(9).padLeft(48).padBottom(23).padRight(0);
        }

        Table healthTable = new Table();
        // The health frame index is health points divided by 10, rounded: 55 gives 5.5, which
        // rounds to 6, and 100 gives 10.
        Integer health = Math.round(unit.getHealthPoint() / 10F);
        healthTable.add(DrawUtils.get(Textures.getTiles(), "tiles", "health").index(health).imageButton())
                .width(14).height(5).padTop(2).padLeft(48).padBottom(57).padRight(2);


        Table veteranTable = new Table();
        Float v = unit.getVeteran() / 10F;
        // Veteran points are divided by 10 and capped at 9 before rounding: 45 gives 5, and 200
        // gives 9. Anything under 5 rounds to 0, and no badge is drawn.
        Integer veteran = Math.round(v > 9F ? 9F : v);
        if (veteran > 0) {
            veteranTable.add(DrawUtils.get(Textures.getTiles(), "tiles", "veteran").index(veteran).imageButton())
                    .width(16).height(24).padTop(40).padLeft(48).padBottom(0).padRight(0);
        }

        Stack stack = new Stack();
        stack.add(unitTable);
        stack.add(healthTable);
        stack.add(stateTable);
        stack.add(autoTable);
        stack.add(veteranTable);


        add(stack).left().width(64).height(64);

    }


}
