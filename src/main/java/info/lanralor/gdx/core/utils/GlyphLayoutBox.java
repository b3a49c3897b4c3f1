/*
 * Measures text with a pooled GlyphLayout for DrawUtils, keeping the width, height and string of
 * the longest prefix that fits.
 */
package info.lanralor.gdx.core.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Pools;

/**
 * Keeps the longest prefix of text whose width is strictly below maxWidth. Characters are cut
 * with no ellipsis.
 */
public class GlyphLayoutBox {
    private Float width;
    private Float height;
    private String truncated;

    public GlyphLayoutBox(final CharSequence text, final BitmapFont font, final Integer maxWidth) {
        final StringBuilder box = new StringBuilder(text);
        final GlyphLayout layout = Pools.obtain(GlyphLayout.class);
        // Tries prefixes from the full length downwards, laying out each one; with maxWidth 100, a
        // 120-wide Hello and a 95-wide Hell it keeps Hell. If nothing fits, or text is empty, all
        // three fields stay null.
        for (int i = text.length(); i > 0; i--) {
            box.setLength(i);
            layout.setText(font, box);
            if (layout.width < maxWidth) {
                this.width = layout.width;
                this.height = layout.height;
                this.truncated = box.toString();
                break;
            }
        }

        Pools.free(layout);
    }

    public Float getHeight() {
        return height;
    }

    public String getTruncated() {
        return truncated;
    }

    public Float getWidth() {
        return width;
    }
}
