/*
 * Scene2d actor base that adds up the delta times passed to act and gates drawing. The framework
 * draw call reaches the subclass draw(Batch) only once cities and units are non-null and at least
 * one map tile is loaded. The batch color is reset to white just before.
 */
package info.lanralor.gdx.core.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Units;

/**
 * Actor that draws only once cities, units and map tiles are loaded.
 */
public abstract class BaseActor extends Actor {

    /*---- Attributes ----*/

    private Float elapsed = 0F;

    /*
     * ---- Drawing ----
     */

    @Override
    public void act(float delta) {
        super.act(delta);
        this.elapsed = this.elapsed + delta;
    }
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        if (Cities.getCities() == null) {
            return;
        }
        if (Units.getUnits() == null) {
            return;
        }
        if (Maps.getTiles().isEmpty()) {
            return;
        }
        // Clears any tint left on the shared batch by an earlier draw so it does not carry into
        // this actor.
        batch.setColor(Color.WHITE);
        draw(batch);
    }
    public abstract void draw(final Batch batch);

    /*
     * ---- Common methods ----
     */

    public final Float getElapsed() {
        return this.elapsed;
    }
}
