/*
 * Static text methods lay out text with GlyphLayoutBox relative to Screen.hw and Screen.hh and
 * draw it, optionally over a translucent skin patch, while instances act as fluent builders. A
 * builder comes from get with atlas, directory and region, is tuned with alpha, color, index and
 * noCache, then yields a Sprite, NinePatch, Drawable or ImageButton, or draws itself. Lookups use
 * the lowercased directory/region name, and two static maps shared by all builders cache results
 * under that name plus an underscore and the index, handing the same objects to every caller of a
 * key.
 */
package info.lanralor.gdx.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DrawUtils {
    /**
     * Shared by ninePatchDrawable and spriteDrawable under identical keys, so whichever kind is
     * stored first for a name and index is what both return afterwards.
     */
    private static final Map<String, Drawable> DRAWABLE_CACHE = new HashMap<>();
    /**
     * Cached sprites are shared objects; draw and spriteDrawable set color, alpha and position on
     * them, so those settings carry over to the next user of the same key.
     */
    private static final Map<String, Sprite> SPRITE_CACHE = new HashMap<>();

    private TextureAtlas atlas;
    private String directory;
    private String region;
    private Boolean useCache;
    private Float alpha;
    private Color color;
    private Integer index;

    /**
     * True when y lies beyond Screen.hh widened by Screen.th on either side, or x beyond Screen.hw
     * widened by Screen.tw; the limits are inclusive, so a point exactly on them still counts as
     * in bounds.
     */
    public static final Boolean outOfBounds(final Integer x, final Integer y) {
        // outside screen y
        if (y < -Screen.hh - Screen.th || y > Screen.hh + Screen.th) return true;
        // outside screen x
        //noinspection RedundantIfStatement
        if (x < -Screen.hw - Screen.tw || x > Screen.hw + Screen.tw) return true;

        return false;
    }

    public static final synchronized void text(final Batch batch, final BitmapFont font, final CharSequence text, final Integer w, final Integer ofx, final Integer ofy) {
        if (text == null) return;
        // The offsets are applied around Screen.hw and Screen.hh with ofy subtracted, so a larger
        // ofy gives a smaller y; the text is then centered on x using the width of the truncated
        // string.
        final Float x = +Screen.hw + 0f + ofx;
        final Float y = +Screen.hh + 0f - ofy;

        final GlyphLayoutBox box = new GlyphLayoutBox(text, font, w);

        font.draw(
                batch,
                box.getTruncated(),
                x - box.getWidth() / 2,
                y
        );
    }

    public static final synchronized void textBg(
            final Batch batch,
            final BitmapFont font,
            final CharSequence text,
            final Integer w,
            final Boolean bg, final Integer ofx, final Integer ofy
    ) {
        if (text == null) return;
        final Float x = +Screen.hw + 0f + ofx;
        final Float y = +Screen.hh + 0f - ofy;

        final GlyphLayoutBox box = new GlyphLayoutBox(text, font, w);

        final NinePatch drawable = Textures.getSkin().getPatch("default-scroll");

        drawable.setColor(new Color(1, 1, 1, 0.75f));
        // With bg the backdrop spans the full w plus a 4 px margin each side (a w of 101 gives x -
        // 50 - 4 through integer division); otherwise it hugs the truncated text width. Both
        // extend 4 px beyond the text height above and below.
        if (bg) {
            drawable.draw(
                    batch,
                    x - w / 2 - 4,
                    y - box.getHeight() - 4,
                    w + 8,
                    box.getHeight() + 8
            );
        } else {
            drawable.draw(
                    batch,
                    x - box.getWidth() / 2 - 4,
                    y - box.getHeight() - 4,
                    box.getWidth() + 8,
                    box.getHeight() + 8
            );
        }

        font.draw(
                batch,
                box.getTruncated(),
                x - box.getWidth() / 2,
                y
        );
    }

    public static final DrawUtils get(final TextureAtlas atlas, final String directory, final String region) {
        return new DrawUtils().atlas(atlas).directory(directory).region(region);
    }

    public final void draw(final Batch batch, final Integer x, final Integer y) {
        final Sprite sprite = this.sprite();
        if (sprite == null) {
            Gdx.app.log("WARN", "Sprite is null: " + directory + "/" + region);
            return;
        }

        // Color goes before alpha because setColor also overwrites the alpha; swapping the two
        // would replace the builder's alpha with the color's.
        sprite.setColor(color);
        sprite.setAlpha(alpha);
        sprite.setPosition(Screen.hw + x, Screen.hh - y);
        sprite.draw(batch);
    }

    public final ImageButton imageButton() {
        // noCache changes this builder, so later calls on the same instance also bypass both
        // caches; the button gets a freshly created sprite and drawable.
        return new ImageButton(this.noCache().spriteDrawable());
    }

    public final NinePatch ninePatch() {
        if (atlas == null) {
            Gdx.app.log("WARN", "Atlas is null");
            return null;
        }

        if (directory == null) {
            Gdx.app.log("WARN", "Directory is null");
            return null;
        }

        if (region == null) {
            Gdx.app.log("WARN", "Region is null");
            return null;
        }

        return this.atlas.createPatch((directory + "/" + region).toLowerCase(Locale.ENGLISH));
    }

    public final Drawable ninePatchDrawable() {
        final NinePatch patch = this.ninePatch();
        if (patch == null) {
            Gdx.app.log("WARN", "NinePatch is null: " + directory + "/" + region);
            return null;
        }

        // The patch is created before the cache is checked, so even a cache hit performs an atlas
        // lookup and then discards the new patch.
        final String key = (directory + "/" + region).toLowerCase(Locale.ENGLISH) + '_' + index;
        Drawable drawable;
        if (this.useCache) {
            drawable = DRAWABLE_CACHE.get(key);
            if (drawable == null) {
                drawable = new NinePatchDrawable(patch);
                DRAWABLE_CACHE.put(key, drawable);
            }
        } else {
            drawable = new NinePatchDrawable(patch);
        }

        return drawable;
    }

    public final Sprite sprite() {
        if (this.atlas == null) {
            Gdx.app.log("WARN", "Atlas is null");
            return null;
        }

        if (directory == null) {
            Gdx.app.log("WARN", "Directory is null");
            return null;
        }

        if (region == null) {
            Gdx.app.log("WARN", "Region is null");
            return null;
        }

        final String name = (directory + "/" + region).toLowerCase(Locale.ENGLISH);
        final String key = name + '_' + index;

        Sprite sprite;
        if (this.useCache) {
            sprite = SPRITE_CACHE.get(key);
            if (sprite == null) {
                // index defaults to -1 and is passed straight to createSprite; a null result is
                // stored too but still reads as a miss, so the lookup repeats on the next call.
                sprite = this.atlas.createSprite(name, index);
                SPRITE_CACHE.put(key, sprite);
            }
        } else {
            sprite = this.atlas.createSprite(name, index);
        }

        return sprite;
    }

    public final Drawable spriteDrawable() {
        final Sprite sprite = sprite();
        if (sprite == null) {
            Gdx.app.log("WARN", "Sprite is null: " + directory + "/" + region);
            return null;
        }

        // Alpha is applied to the sprite, which may be the shared cached one, before wrapping; a
        // drawable already in the cache is returned as it is.
        sprite.setAlpha(alpha);

        final String key = (directory + "/" + region).toLowerCase(Locale.ENGLISH) + '_' + index;
        Drawable drawable;
        if (this.useCache) {
            drawable = DRAWABLE_CACHE.get(key);
            if (drawable == null) {
                drawable = new SpriteDrawable(sprite);
                DRAWABLE_CACHE.put(key, drawable);
            }
        } else {
            drawable = new SpriteDrawable(sprite);
        }

        return drawable;
    }

    /**
     * Defaults are full alpha, white tint, index -1 and caching on; atlas, directory and region
     * stay null until set, and sprite and ninePatch log a warning and return null while any of
     * them is missing.
     */
    public DrawUtils() {
        this.alpha = 1f;
        this.color = Color.WHITE;
        this.index = -1;
        this.useCache = true;
    }

    public final DrawUtils alpha(final Float alpha) {
        this.alpha = alpha;
        return this;
    }

    public final DrawUtils atlas(final TextureAtlas atlas) {
        this.atlas = atlas;
        return this;
    }

    public final DrawUtils color(final Color color) {
        this.color = color;
        return this;
    }

    public final DrawUtils directory(final String directory) {
        this.directory = directory;
        return this;
    }

    public final DrawUtils index(final Integer index) {
        this.index = index;
        return this;
    }

    public final DrawUtils noCache() {
        this.useCache = false;
        return this;
    }

    public final DrawUtils region(final String region) {
        this.region = region;
        return this;
    }
}
