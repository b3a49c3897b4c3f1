/*
 * A static progress bar. setPercent stores a value clamped to 0..100, and each draw paints the
 * background and then a fill whose width is that share of the bar's width, with both dimensions
 * held to at least 8 px.
 */
package info.lanralor.gdx.core.view.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.gdx.core.model.Textures;

public class ProgressBar extends Table {
    private Float percent = 0f;
    private final NinePatch background = Textures.getSkin().getPatch("default-round");
    private final NinePatch bar = Textures.getSkin().getPatch("default-round-down");

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Float h = getHeight() < 8 ? 8 : getHeight();
        Float w = getWidth() < 8 ? 8 : getWidth();
        // Example: a width of 200 at 30 percent gives 60 px; below 4 percent of 200 the fill is
        // under 8 px and is not drawn.
        Float barWidth = w * percent / 100;
        background.draw(batch, getX(), getY(), w, h);
        if (barWidth >= 8) {
            bar.draw(batch, getX(), getY(), barWidth, h);
        }
    }

    public final Float getPercent() {
        return percent;
    }

    /**
     * Only stores the value; the next draw reads it, so no other refresh is needed.
     */
    public final void setPercent(float percent) {
        if (percent < 0) {
            this.percent = 0f;
        } else if (percent > 100) {
            this.percent = 100f;
        } else {
            this.percent = percent;
        }
    }
}
