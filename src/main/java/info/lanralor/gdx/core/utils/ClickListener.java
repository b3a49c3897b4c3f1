/*
 * Base click listener that reports every click to World.getBridge().createEvent as a clicked
 * event, tagged with the actor's simple class name and a caller-given source, before passing the
 * event to the subclass.
 */
package info.lanralor.gdx.core.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import info.lanralor.gdx.core.model.World;

public abstract class ClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
    private final String category;
    private final String source;

    public ClickListener(final Actor actor, final String source) {
        this.category = actor.getClass().getSimpleName();
        this.source = source;
    }

    /**
     * Final so the reporting step cannot be skipped; the x and y coordinates are dropped and
     * subclasses receive only the event.
     */
    @Override
    public final void clicked(final InputEvent event, final float x, final float y) {
        World.getBridge().createEvent("clicked", this.category, this.source);
        clicked(event);
    }

    public abstract void clicked(final InputEvent event);
}
