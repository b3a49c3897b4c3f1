/*
 * Draws a ship as images layered over a 330x420 background. Three fixed slot lists (engine, module
 * and structural) hold a tile name, a size and a left/top offset. Each part of the given ship
 * whose type matches one of the three Buildings names takes the next free slot of its kind. Parts
 * of other types, and parts beyond the slots of their kind, are not drawn. Every image sits alone
 * in a Table padded to exactly 330x420, and all of these are stacked over the background, with a
 * progress label on top.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.entities.SpaceShipPart;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.utils.SpaceShipUtils;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;

import java.util.ArrayList;
import java.util.List;

public class SpaceShipWidget extends Table {

    /**
     * The order of the list decides which slot each part gets; an empty list gives only the
     * background and the progress label.
     */
    public SpaceShipWidget(List<SpaceShipPart> ship) {

        // Sixteen engine slots in eight rows. Each row has a 30x30 fuel tile at x 210 and a 60x30
        // propulsion tile at x 240, spanning x 210 to 300, so the first component part fills fuel
        // at (210, 360) and the second fills propulsion beside it.
        List<Part> engineParts = new ArrayList<Part>();
        engineParts.add(new Part("fuel", 30, 30, 210, 360));
        engineParts.add(new Part("propulsion", 60, 30, 240, 360));

        engineParts.add(new Part("fuel", 30, 30, 210, 300));
        engineParts.add(new Part("propulsion", 60, 30, 240, 300));

        engineParts.add(new Part("fuel", 30, 30, 210, 270));
        engineParts.add(new Part("propulsion", 60, 30, 240, 270));

        engineParts.add(new Part("fuel", 30, 30, 210, 210));
        engineParts.add(new Part("propulsion", 60, 30, 240, 210));

        engineParts.add(new Part("fuel", 30, 30, 210, 180));
        engineParts.add(new Part("propulsion", 60, 30, 240, 180));

        engineParts.add(new Part("fuel", 30, 30, 210, 120));
        engineParts.add(new Part("propulsion", 60, 30, 240, 120));

        engineParts.add(new Part("fuel", 30, 30, 210, 90));
        engineParts.add(new Part("propulsion", 60, 30, 240, 90));

        engineParts.add(new Part("fuel", 30, 30, 210, 30));
        engineParts.add(new Part("propulsion", 60, 30, 240, 30));

        // Eight 60x60 module slots, filled in this order: four solar panels, then habitation, life
        // support and two more habitation.
        List<Part> moduleParts = new ArrayList<Part>();
        moduleParts.add(new Part("solarpanel", 60, 60, 120, 30));
        moduleParts.add(new Part("solarpanel", 60, 60, 120, 330));
        moduleParts.add(new Part("solarpanel", 60, 60, 30, 90));
        moduleParts.add(new Part("solarpanel", 60, 60, 30, 270));
        moduleParts.add(new Part("habitation", 60, 60, 30, 180));
        moduleParts.add(new Part("lifesupport", 60, 60, 120, 180));
        moduleParts.add(new Part("habitation", 60, 60, 120, 120));
        moduleParts.add(new Part("habitation", 60, 60, 120, 240));

        // Forty 30x30 structural slots: a column at x 180 running from y 360 up to y 30, side bars
        // out to x 270, and a branch toward x 30 on the left; they are filled top to bottom of the
        // list.
        List<Part> structuralParts = new ArrayList<Part>();

        structuralParts.add(new Part("structural", 30, 30, 180, 360));
        structuralParts.add(new Part("structural", 30, 30, 180, 330));
        structuralParts.add(new Part("structural", 30, 30, 210, 330));
        structuralParts.add(new Part("structural", 30, 30, 240, 330));
        structuralParts.add(new Part("structural", 30, 30, 270, 330));
        structuralParts.add(new Part("structural", 30, 30, 180, 300));

        structuralParts.add(new Part("structural", 30, 30, 180, 270));
        structuralParts.add(new Part("structural", 30, 30, 180, 240));
        structuralParts.add(new Part("structural", 30, 30, 210, 240));
        structuralParts.add(new Part("structural", 30, 30, 240, 240));
        structuralParts.add(new Part("structural", 30, 30, 270, 240));

        structuralParts.add(new Part("structural", 30, 30, 180, 210));
        structuralParts.add(new Part("structural", 30, 30, 180, 180));
        structuralParts.add(new Part("structural", 30, 30, 180, 150));
        structuralParts.add(new Part("structural", 30, 30, 210, 150));
        structuralParts.add(new Part("structural", 30, 30, 240, 150));
        structuralParts.add(new Part("structural", 30, 30, 270, 150));

        structuralParts.add(new Part("structural", 30, 30, 180, 120));
        structuralParts.add(new Part("structural", 30, 30, 180, 90));
        structuralParts.add(new Part("structural", 30, 30, 180, 60));
        structuralParts.add(new Part("structural", 30, 30, 210, 60));
        structuralParts.add(new Part("structural", 30, 30, 240, 60));
        structuralParts.add(new Part("structural", 30, 30, 270, 60));
        structuralParts.add(new Part("structural", 30, 30, 180, 30));

        structuralParts.add(new Part("structural", 30, 30, 150, 300));
        structuralParts.add(new Part("structural", 30, 30, 120, 300));
        structuralParts.add(new Part("structural", 30, 30, 90, 300));
        structuralParts.add(new Part("structural", 30, 30, 90, 270));
        structuralParts.add(new Part("structural", 30, 30, 90, 240));
        structuralParts.add(new Part("structural", 30, 30, 60, 240));
        structuralParts.add(new Part("structural", 30, 30, 30, 240));

        structuralParts.add(new Part("structural", 30, 30, 90, 210));
        structuralParts.add(new Part("structural", 30, 30, 90, 180));
        structuralParts.add(new Part("structural", 30, 30, 90, 150));
        structuralParts.add(new Part("structural", 30, 30, 60, 150));
        structuralParts.add(new Part("structural", 30, 30, 30, 150));

        structuralParts.add(new Part("structural", 30, 30, 90, 120));
        structuralParts.add(new Part("structural", 30, 30, 90, 90));

        structuralParts.add(new Part("structural", 30, 30, 120, 90));
        structuralParts.add(new Part("structural", 30, 30, 150, 90));
        // This background fixes the 330x420 frame that every slot offset and padding below is
        // measured against.
        Table table = new Table();
        table.add(DrawUtils.get(Textures.getTiles(), "spaceship", "background").imageButton()).width(330).height(420);

        // A Stack gives each child the same area and draws later children above earlier ones, so
        // the background goes in first.
        Stack stack = new Stack();
        stack.add(table);

        // Separate counters let each kind fill its own slot list independently of how the kinds
        // interleave in the ship list.
        Integer engineIndex = 0;
        Integer moduleIndex = 0;
        Integer structuralIndex = 0;

        for (SpaceShipPart p : ship) {
            // Types are matched by comparing strings with the Buildings names; a part whose type
            // matches none of the three names is skipped.
            if (Buildings.SPACE_COMPONENT.toString().equals(p.getType())) {

                // Once all sixteen engine slots are used, further component parts are ignored.
                if (engineIndex < engineParts.size()) {

                    Table t = new Table();
                    String type = engineParts.get(engineIndex).getType();
                    Integer width = engineParts.get(engineIndex).getWidth();
                    Integer height = engineParts.get(engineIndex).getHeight();
                    Integer xStretch = engineParts.get(engineIndex).getX();
                    Integer yStretch = engineParts.get(engineIndex).getY();

                    // Padding left x, top y, right 330-(x+width) and bottom 420-(y+height) makes
                    // the cell exactly 330x420 and puts the image at (x, y) from the top-left; for
                    // propulsion at (240, 360), 60x30, this gives right 30 and bottom 30.
                    t.add(DrawUtils.get(Textures.getTiles(), "spaceship", type).imageButton())
                            .width(width).height(height).padLeft(xStretch).padTop(yStretch)
                            .padRight(330 - (xStretch + width))
                            .padBottom(420 - (yStretch + height));

                    stack.add(t);

                    engineIndex++;

                }
            } else if (Buildings.SPACE_MODULE.toString().equals(p.getType())) {

                if (moduleIndex < moduleParts.size()) {

                    Table t = new Table();
                    String type = moduleParts.get(moduleIndex).getType();
                    Integer width = moduleParts.get(moduleIndex).getWidth();
                    Integer height = moduleParts.get(moduleIndex).getHeight();
                    Integer xStretch = moduleParts.get(moduleIndex).getX();
                    Integer yStretch = moduleParts.get(moduleIndex).getY();

                    // Same padding rule as for engines; a 60x60 solar panel at (120, 30) gets
                    // right 150 and bottom 330.
                    t.add(DrawUtils.get(Textures.getTiles(), "spaceship", type).imageButton())
                            .width(width).height(height).padLeft(xStretch).padTop(yStretch)
                            .padRight(330 - (xStretch + width))
                            .padBottom(420 - (yStretch + height));

                    stack.add(t);

                    moduleIndex++;

                }
            } else if (Buildings.SPACE_STRUCTURAL.toString().equals(p.getType())) {

                if (structuralIndex < structuralParts.size()) {

                    Table t = new Table();
                    String type = structuralParts.get(structuralIndex).getType();
                    Integer width = structuralParts.get(structuralIndex).getWidth();
                    Integer height = structuralParts.get(structuralIndex).getHeight();
                    Integer xStretch = structuralParts.get(structuralIndex).getX();
                    Integer yStretch = structuralParts.get(structuralIndex).getY();

                    // Same padding rule; a structural block at (180, 360) gets right 120 and
                    // bottom 30.
                    t.add(DrawUtils.get(Textures.getTiles(), "spaceship", type).imageButton())
                            .width(width).height(height).padLeft(xStretch).padTop(yStretch)
                            .padRight(330 - (xStretch + width))
                            .padBottom(420 - (yStretch + height));

                    stack.add(t);

                    structuralIndex++;

                }

            }
        }

        Table progress = new Table();
        // The percentage is computed from the whole ship list, including parts that got no slot.
        Float percentage = SpaceShipUtils.percentage(ship);
        // Width 100 plus right padding 230 and height 20 plus bottom padding 400 fill the 330x420
        // frame, pinning the label to the top-left corner.
        progress.add(new Label("Progress: " + CommonUtils.round100P(percentage), Textures.getSkin()))
                .left().top().width(100).height(20).padLeft(0).padTop(0).padRight(230).padBottom(400);

        stack.add(progress);
        // This size must match the 330 and 420 used in every padding above, or the images drift
        // from their slots.
        add(stack).left().width(330).height(420);
    }

    /**
     * One slot: a tile name, a pixel size, and the left and top offsets of the image inside the
     * 330x420 frame.
     */
    private static class Part {

        private final Integer height;
        private final String type;
        private final Integer width;
        private final Integer x;
        private final Integer y;

        public Part(String type, Integer width, Integer height, Integer x, Integer y) {
            this.height = height;
            this.type = type;
            this.width = width;
            this.x = x;
            this.y = y;
        }

        public Integer getHeight() {
            return height;
        }

        public String getType() {
            return type;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getX() {
            return x;
        }

        public Integer getY() {
            return y;
        }
    }

}
