/*
 * A looping loading bar. act adds each frame's time to elapsed, and draw fills the width in
 * proportion to the fractional part of elapsed, so the fill sweeps left to right once per second
 * and then starts over.
 */
package info.lanralor.gdx.core.view.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.gdx.core.model.Textures;

public class Loader extends Table {
    private Float elapsed = 0f;
    private final NinePatch background = Textures.getSkin().getPatch("default-round");
    private final NinePatch bar = Textures.getSkin().getPatch("default-round-down");

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Float h = getHeight() < 8 ? 8 : getHeight();
        Float w = getWidth() < 8 ? 8 : getWidth();
        // Example: a width of 200 and an elapsed time of 2.25 give 200 * 0.25 = 50 px.
        Float barWidth = w * (elapsed % 1);
        background.draw(batch, getX(), getY(), w, h);
        // Fills narrower than 8 px are skipped, the same 8 px floor that is applied to w and h.
        if (barWidth >= 8) {
            bar.draw(batch, getX(), getY(), barWidth, h);
        }
    }
}
