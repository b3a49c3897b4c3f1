/*
 * Draws a small 48 by 48 pixel overview around the current map tile and uses it as the background
 * of one shared table. The shared instance MAP_WIDGET starts with a placeholder texture. The
 * static refresh colours one pixel per position from the fog and terrain layers of the
 * neighbouring maps returned by MapUtils.getMaps. It then disposes the old background texture and
 * installs the new one. refresh casts the current background to TextureRegionDrawable, so the
 * background must stay that type between calls.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.entities.EmpireMap;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.utils.MapUtils;

@Deprecated
public class MapWidget extends Table {
    /**
     * Built when the class is first used; creating a libGDX Texture needs an active graphics
     * context, so the class must not be touched before one exists.
     */
    public static final MapWidget MAP_WIDGET = new MapWidget();

    protected MapWidget() {
        // A blank placeholder, so refresh always finds a TextureRegionDrawable backed by a texture
        // that it can dispose.
        Pixmap map = new Pixmap(48, 48, Pixmap.Format.Alpha);

        Texture texture = new Texture(map);
        TextureRegion region = new TextureRegion(texture, 0, 0, 48, 48);

        TextureRegionDrawable regionDrawable = new TextureRegionDrawable(region);

        // The texture keeps its own copy of the pixel data, so the pixmap can be disposed right
        // after the texture is made.
        map.dispose();

        this.setBackground(regionDrawable);

        // An empty 96 by 96 cell gives the table its size; the 48-pixel background is drawn over
        // the table's area.
        add(new Table()).width(96).height(96).row();
    }

    @Deprecated
    public static final void refresh() {
        // Nothing is redrawn and the old background stays when Maps has no entry for the current
        // map tile.
        MapTile tile = Maps.getTiles().get(Maps.getMapTile().toString());
        if (tile == null) {
            return;
        }

        EmpireMap[] maps = MapUtils.getMaps(Maps.getMapTile());

        Pixmap map = new Pixmap(48, 48, Pixmap.Format.RGBA8888);

        // Both loops run from -15 to 30, 46 values each; adding 16 when drawing maps them to
        // pixels 1 to 46, so the outer row and column on each side of the 48-pixel image are never
        // drawn.
        for (int y = -15; y < 31; y++) {
            for (int x = -15; x < 31; x++) {
                // getMapOffset picks which entry of the neighbour array covers (x, y); a null
                // entry means no data and is drawn opaque black.
                EmpireMap instance = maps[info.lanralor.common.utils.MapUtils.getMapOffset(x, y)];

                if (instance == null) {
                    map.setColor(0f, 0f, 0f, 1f);
                    map.drawPixel(x + 16, y + 16);
                    continue;
                }

                char fog = instance.getFog().charAt(info.lanralor.common.utils.MapUtils.getOffset(x, y));
                // 'u' fog is drawn opaque black and skips the terrain lookup.
                if (fog == 'u') {
                    map.setColor(0f, 0f, 0f, 1f);
                    map.drawPixel(x + 16, y + 16);
                    continue;
                }

                // 'f' fog halves the alpha of the terrain colour; 'k' and any other fog character
                // keep it opaque.
                Float opacity = 1f;
                switch (fog) {
                    case 'f':
                        opacity = 0.5f;
                        break;
                    case 'k':
                        opacity = 1f;
                        break;
                }

                char terrain = instance.getTerrain().charAt(info.lanralor.common.utils.MapUtils.getOffset(x, y));
                // Sea, plains, glacier, desert, tundra and grass each get their own colour; any
                // other terrain character is opaque black and ignores the fog opacity.
                switch (terrain) {
                    case 's':
                        map.setColor(0f, 0f, 0.75f, opacity);
                        break;
                    case 'p':
                        map.setColor(0.5f, 0.5f, 0f, opacity);
                        break;
                    case 'a':
                        map.setColor(0.75f, 0.75f, 0.75f, opacity);
                        break;
                    case 'd':
                        map.setColor(0.75f, 0.75f, 0f, opacity);
                        break;
                    case 't':
                        map.setColor(0.5f, 0.5f, 0.5f, opacity);
                        break;
                    case 'g':
                        map.setColor(0f, 0.75f, 0f, opacity);
                        break;
                    default:
                        map.setColor(0f, 0f, 0f, 1f);
                }

                map.drawPixel(x + 16, y + 16);
            }
        }

        Texture texture = new Texture(map);
        TextureRegion region = new TextureRegion(texture, 0, 0, 48, 48);

        TextureRegionDrawable regionDrawable = new TextureRegionDrawable(region);

        // The pixmap can go once its pixels are copied into the new texture above.
        map.dispose();

        // The previous background's texture is no longer drawn.
        ((TextureRegionDrawable) MAP_WIDGET.getBackground()).getRegion().getTexture().dispose();
        // Disposing the old texture only works because both the constructor and this method always
        // set a TextureRegionDrawable background.
        MAP_WIDGET.setBackground(regionDrawable);
    }
}
