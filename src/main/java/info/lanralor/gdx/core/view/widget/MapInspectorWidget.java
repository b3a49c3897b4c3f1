/*
 * Shows a text breakdown of one map position: its terrain, low and high landscape, low and high
 * improvements, the extra feature, fog state and border status, one row each. refresh turns
 * absolute coordinates into a tile key for Maps.getTiles() and a local string index. It reads one
 * character at that index from each layer of the tile's first EmpireMap and maps each character
 * through a switch to fixed label text. The labels are laid out by LayoutUtils in a 300 by 112
 * area, seven rows 16 pixels apart, and the built layout replaces whatever the widget showed
 * before. A null coordinate, an unknown tile or a missing first map leaves the widget empty.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.entities.EmpireMap;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.utils.EmpireMapUtils;
import info.lanralor.common.utils.MasterMapUtils;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.LayoutUtils;

public class MapInspectorWidget extends Table {
    public MapInspectorWidget() {
        // Fills the widget with a layout of the same 300 by 112 size that refresh builds, with no
        // labels added; the first refresh removes it.
        add(new LayoutUtils(300, 112).build());
    }

    public void refresh(Point2D coordinates) {
        // Clearing comes before every early return, so an unknown position shows nothing instead
        // of the previous position's rows.
        clearChildren();
        if (coordinates == null) {
            return;
        }

        // MasterMap.toMapX and toMapY pick the tile that holds the coordinates; the local offset
        // below is computed relative to that tile.
        Integer x = MasterMap.toMapX(coordinates.getX());
        Integer y = MasterMap.toMapY(coordinates.getY());

        // The tile is looked up by the toString of a Point2D built from the tile coordinates, so
        // the lookup only matches keys produced the same way.
        MapTile mapTile = Maps.getTiles().get(new Point2D(x, y).toString());
        if (mapTile == null) {
            return;
        }

        // Only the first map of the tile is inspected; the other entries of the array are ignored
        // here.
        EmpireMap map = mapTile.getMaps()[0];
        if (map == null) {
            return; // no maps
        }

        // Subtracting the tile origin (x * MasterMap.X_SIZE, y * MasterMap.Y_SIZE) leaves the
        // position inside the tile, and MasterMapUtils.getOffset turns it into one index shared by
        // every layer string.
        Integer offset = MasterMapUtils.getOffset(
                coordinates.getX() - x * MasterMap.X_SIZE,
                coordinates.getY() - y * MasterMap.Y_SIZE
        );

        // Every layer is a string indexed by that same offset, so all layers must be at least
        // offset + 1 characters long or charAt throws.
        char artificalHigh = map.getArtificalHigh().charAt(offset);
        char artificalLow = map.getArtificalLow().charAt(offset);
        char extra = map.getExtra().charAt(offset);
        char fog = map.getFog().charAt(offset);
        // Unlike the other layers, the border character is not read directly from a string but
        // computed by EmpireMapUtils.borderCode from the map and offset.
        char borderCode = EmpireMapUtils.borderCode(map, offset);
        char landscapeHigh = map.getLandscapeHigh().charAt(offset);
        char landscapeLow = map.getLandscapeLow().charAt(offset);
        char terrain = map.getTerrain().charAt(offset);

        LayoutUtils layoutUtils = new LayoutUtils(300, 112);

        // Each full row has four columns: the name in white at x 0, the MC multiplier in green at
        // x 96, the DB percentage in yellow at x 160 and the slash-separated triple in gold at x
        // 256.
        Label label_1_1 = new Label("", Textures.getSkin(), "default-font-12", Color.WHITE);
        Label label_1_2 = new Label("", Textures.getSkin(), "default-font-12", Color.GREEN);
        Label label_1_3 = new Label("", Textures.getSkin(), "default-font-12", Color.YELLOW);
        Label label_1_4 = new Label("", Textures.getSkin(), "default-font-12", Color.GOLD);

        // Rows sit at y 0, 16, 32 up to 96 with height 16, so the seventh row ends at exactly 112,
        // the layout height.
        layoutUtils.add(label_1_1, 0, 0, 128, 16);
        layoutUtils.add(label_1_2, 96, 0, 128, 16);
        layoutUtils.add(label_1_3, 160, 0, 128, 16);
        layoutUtils.add(label_1_4, 256, 0, 128, 16);

        // Terrain picks the first row; any character without a case shows "-" in the name column
        // and leaves the other three columns blank.
        switch (terrain) {
            /* Glacier */
            case 'a':
                label_1_1.setText("Glacier");
                label_1_2.setText("MC: 2x");
                label_1_3.setText("DB: +50%");
                label_1_4.setText("0/0/0");
                break;
            /* Desert */
            case 'd':
                label_1_1.setText("Desert");
                label_1_2.setText("MC: 1.5x");
                label_1_3.setText("DB: 0%");
                label_1_4.setText("0/1/0");
                break;
            /* Grass */
            case 'g':
                label_1_1.setText("Grass");
                label_1_2.setText("MC: 1x");
                label_1_3.setText("DB: 0%");
                label_1_4.setText("2/0/0");
                break;
            /* Plains */
            case 'p':
                label_1_1.setText("Plains");
                label_1_2.setText("MC: 1x");
                label_1_3.setText("DB: 0%");
                label_1_4.setText("1/1/0");
                break;
            /* Sea */
            case 's':
                label_1_1.setText("Sea");
                label_1_2.setText("MC: 1x");
                label_1_3.setText("DB: 0%");
                label_1_4.setText("1/0/2");
                break;
            /* Tundra */
            case 't':
                label_1_1.setText("Tundra     ");
                label_1_2.setText("MC: 1.5x");
                label_1_3.setText("DB: +50%");
                label_1_4.setText("1/0/0");
                break;
            default:
                label_1_1.setText("-");
                label_1_2.setText("");
                label_1_3.setText("");
                label_1_4.setText("");
        }

        Label label_2_1 = new Label("", Textures.getSkin(), "default-font-12", Color.WHITE);
        Label label_2_2 = new Label("", Textures.getSkin(), "default-font-12", Color.GREEN);
        Label label_2_3 = new Label("", Textures.getSkin(), "default-font-12", Color.YELLOW);
        Label label_2_4 = new Label("", Textures.getSkin(), "default-font-12", Color.GOLD);

        layoutUtils.add(label_2_1, 0, 16, 128, 16);
        layoutUtils.add(label_2_2, 96, 16, 128, 16);
        layoutUtils.add(label_2_3, 160, 16, 128, 16);
        layoutUtils.add(label_2_4, 256, 16, 128, 16);

        // The low landscape layer fills the second row with hills, rivers or swamps; any other
        // character shows "-".
        switch (landscapeLow) {
            /* Hill */
            case 'h':
                label_2_1.setText("Hills");
                label_2_2.setText("MC: 1.5x");
                label_2_3.setText("DB: +100%");
                label_2_4.setText("1/0/0");
                break;
            /* Rivers */
            case 'r':
                label_2_1.setText("Rivers");
                label_2_2.setText("MC: 0.5x");
                label_2_3.setText("DB: +50%");
                label_2_4.setText("1/0/1");
                break;
            /* Swamp */
            case 's':
                label_2_1.setText("Swamps");
                label_2_2.setText("MC: 2x");
                label_2_3.setText("DB: +50%");
                label_2_4.setText("1/0/0");
                break;
            default:
                label_2_1.setText("-");
                label_2_2.setText("");
                label_2_3.setText("");
                label_2_4.setText("");
        }

        // The third row has only the name and triple columns, so the low improvement layer never
        // shows MC or DB values.
        Label label_3_1 = new Label("", Textures.getSkin(), "default-font-12", Color.WHITE);
        Label label_3_4 = new Label("", Textures.getSkin(), "default-font-12", Color.GOLD);

        layoutUtils.add(label_3_1, 0, 32, 128, 16);
        layoutUtils.add(label_3_4, 256, 32, 128, 16);

        // Farm, irrigation and mine codes of the low improvement layer; "-" for anything else.
        switch (artificalLow) {
            /* Farmland */
            case 'f':
                label_3_1.setText("Farm");
                label_3_4.setText("4/0/0");
                break;
            /* Irrigation */
            case 'i':
                label_3_1.setText("Irrigation");
                label_3_4.setText("1/0/0");
                break;
            /* Mine */
            case 'm':
                label_3_1.setText("Mine");
                label_3_4.setText("0/2/0");
                break;
            default:
                label_3_1.setText("-");
                label_3_4.setText("");
        }

        // The fourth row has the MC column but no DB column.
        Label label_4_1 = new Label("", Textures.getSkin(), "default-font-12", Color.WHITE);
        Label label_4_2 = new Label("", Textures.getSkin(), "default-font-12", Color.GREEN);
        Label label_4_4 = new Label("", Textures.getSkin(), "default-font-12", Color.GOLD);

        layoutUtils.add(label_4_1, 0, 48, 128, 16);
        layoutUtils.add(label_4_2, 96, 48, 128, 16);
        layoutUtils.add(label_4_4, 256, 48, 128, 16);

        // The high improvement layer uses 'r' for railroad and 'p' for road; railroad sets MC to
        // 0.125x against road's 0.5x.
        switch (artificalHigh) {
            /* Railroad */
            case 'r':
                label_4_1.setText("Railroad");
                label_4_2.setText("MC: 0.125x");
                label_4_4.setText("0/2/4");
                break;
            /* Road */
            case 'p':
                label_4_1.setText("Road");
                label_4_2.setText("MC: 0.5x");
                label_4_4.setText("0/0/1");
                break;
            default:
                label_4_1.setText("-");
                label_4_2.setText("");
                label_4_4.setText("");
        }

        // The fifth row uses all four columns again, for the high landscape layer.
        Label label_5_1 = new Label("", Textures.getSkin(), "default-font-12", Color.WHITE);
        Label label_5_2 = new Label("", Textures.getSkin(), "default-font-12", Color.GREEN);
        Label label_5_3 = new Label("", Textures.getSkin(), "default-font-12", Color.YELLOW);
        Label label_5_4 = new Label("", Textures.getSkin(), "default-font-12", Color.GOLD);

        layoutUtils.add(label_5_1, 0, 64, 128, 16);
        layoutUtils.add(label_5_2, 96, 64, 128, 16);
        layoutUtils.add(label_5_3, 160, 64, 128, 16);
        layoutUtils.add(label_5_4, 256, 64, 128, 16);

        // Forests, jungles and mountains; mountains carry the largest DB shown by this widget,
        // +200%.
        switch (landscapeHigh) {
            /* Forest */
            case 'f':
                label_5_1.setText("Forests");
                label_5_2.setText("MC: 1.5x");
                label_5_3.setText("DB: +50%");
                label_5_4.setText("1/2/0");
                break;
            /* Jungle */
            case 'j':
                label_5_1.setText("Jungles");
                label_5_2.setText("MC: 2x");
                label_5_3.setText("DB: +100%");
                label_5_4.setText("1/0/0");
                break;
            /* Mountains */
            case 'm':
                label_5_1.setText("Mountains");
                label_5_2.setText("MC: 2x");
                label_5_3.setText("DB: +200%");
                label_5_4.setText("0/1/0");
                break;
            default:
                label_5_1.setText("-");
                label_5_2.setText("");
                label_5_3.setText("");
                label_5_4.setText("");
        }

        // The sixth row again has only the name and triple columns.
        Label label_6_1 = new Label("", Textures.getSkin(), "default-font-12", Color.WHITE);
        Label label_6_4 = new Label("", Textures.getSkin(), "default-font-12", Color.GOLD);

        layoutUtils.add(label_6_1, 0, 80, 128, 16);
        layoutUtils.add(label_6_4, 256, 80, 128, 16);

        // The extra layer uses letters and digits; for some codes (such as '4', '3', 'm', 'q',
        // 'r') the gold column repeats a word instead of holding a triple, and both 'b' and 'v'
        // display as Oil with 0/4/0.
        switch (extra) {
            case '4':
                label_6_1.setText("Rubbish");
                label_6_4.setText("Rubbish");
                break;
            case 'a':
                label_6_1.setText("Oasis");
                label_6_4.setText("3/1/0");
                break;
            case 'b':
                /* Same as 'v' */
                label_6_1.setText("Oil");
                label_6_4.setText("0/4/0");
                break;
            case 'c':
                label_6_1.setText("Seal");
                label_6_4.setText("3/2/1");
                break;
            case 'd':
                label_6_1.setText("Deer");
                label_6_4.setText("3/1/0");
                break;
            case 'e':
                label_6_1.setText("Buffalo");
                label_6_4.setText("1/3/0");
                break;
            case 'f':
                label_6_1.setText("Wheat");
                label_6_4.setText("3/1/0");
                break;
            case 'g':
                label_6_1.setText("Horse");
                label_6_4.setText("1/2/1");
                break;
            case 'h':
                label_6_1.setText("Resources");
                label_6_4.setText("2/1/0");
                break;
            case 'i':
                label_6_1.setText("Pheasant");
                label_6_4.setText("3/2/0");
                break;
            case 'j':
                label_6_1.setText("Silk");
                label_6_4.setText("1/2/3");
                break;
            case 'k':
                label_6_1.setText("Coal");
                label_6_4.setText("1/2/0");
                break;
            case 'l':
                label_6_1.setText("Wine");
                label_6_4.setText("1/0/4");
                break;
            case '3':
                label_6_1.setText("Nuclear");
                label_6_4.setText("Nuclear falluot");
                break;
            case 'm':
                label_6_1.setText("Huts");
                label_6_4.setText("Huts");
                break;
            /* City center */
            case 'n':
                label_6_1.setText("Center");
                label_6_4.setText("-");
                break;
            case 'o':
                label_6_1.setText("Gold");
                label_6_4.setText("0/1/6");
                break;
            case 'p':
                label_6_1.setText("Iron");
                label_6_4.setText("0/4/0");
                break;
            case 'q':
                label_6_1.setText("Mine");
                label_6_4.setText("Mine");
                break;
            case 'r':
                label_6_1.setText("Oil rig");
                label_6_4.setText("Oil rig");
                break;
            case 's':
                label_6_1.setText("Game");
                label_6_4.setText("3/1/0");
                break;
            case 't':
                label_6_1.setText("Furs");
                label_6_4.setText("2/0/3");
                break;
            case 'u':
                label_6_1.setText("Ivory");
                label_6_4.setText("1/1/4");
                break;
            case 'v':
                /* Same as 'b' */
                label_6_1.setText("Oil");
                label_6_4.setText("0/4/0");
                break;
            case 'w':
                label_6_1.setText("Peat");
                label_6_4.setText("1/4/0");
                break;
            case 'x':
                label_6_1.setText("Spice");
                label_6_4.setText("3/0/4");
                break;
            case 'y':
                label_6_1.setText("Gems");
                label_6_4.setText("1/0/4");
                break;
            case 'z':
                label_6_1.setText("Fruits");
                label_6_4.setText("4/0/1");
                break;
            case '1':
                label_6_1.setText("Fish");
                label_6_4.setText("3/0/2");
                break;
            case '2':
                label_6_1.setText("Whales");
                label_6_4.setText("2/1/2");
                break;
            default:
                label_6_1.setText("-");
                label_6_4.setText("");
        }

        // The seventh row uses the name column for fog state and the green column for border
        // status.
        Label label_7_1 = new Label("", Textures.getSkin(), "default-font-12", Color.WHITE);
        Label label_7_2 = new Label("", Textures.getSkin(), "default-font-12", Color.GREEN);

        layoutUtils.add(label_7_1, 0, 96, 128, 16);
        layoutUtils.add(label_7_2, 96, 96, 128, 16);

        // The position of default among the cases does not change matching: 'f' shows Seen, 'k'
        // shows Observed, and every other character, including ones before or after in order,
        // shows Undiscovered.
        switch (fog) {
            /* Map is seen and up do date */
            case 'f':
                label_7_1.setText("Seen");
                break;
            /* Undiscovered */
            default:
                label_7_1.setText("Undiscovered");
                break;
            /* Map is observed */
            case 'k':
                label_7_1.setText("Observed");
                break;
        }

        // Two border codes, 'w' and 'r', share the hostile text; any character without a case is
        // reported as an uncontrolled tile.
        switch (borderCode) {
            /* Player owned tile */
            case 'o':
                label_7_2.setText("Owned tile (MC: 0.5x)");
                break;
            /* Neutral tile */
            case 'n':
                label_7_2.setText("Neutral player's tile");
                break;
            /* Hostile tile */
            case 'w':
            case 'r':
                label_7_2.setText("Hostile player's tile (MC: 2x)");
                break;
            /* Peaceful tile */
            case 'p':
                label_7_2.setText("Peaceful player's tile");
                break;
            default:
                label_7_2.setText("Uncontrolled tile");
        }

        // The built layout is pinned to the top left of the cell and ends the row, as the only
        // child left after the clear at the start.
        add(layoutUtils.build()).top().left().row();
    }
}
