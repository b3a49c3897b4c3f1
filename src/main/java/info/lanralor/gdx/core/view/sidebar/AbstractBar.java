/*
 * Base table for a sidebar that slides in from one screen edge in two stages: a small opening, and
 * a full opening beyond it. open, close and toggle only set flags and record the start time in
 * animationPerformed. act then moves the shared position each frame and places the table against
 * the edge that getEdge names. When a stage reaches its target, act snaps position to that target,
 * clears the stage's animating flag and calls opened or closed. Subclasses supply the edge, sizes
 * and positions, and must call setPosition(Float) before the first act, because position starts
 * null and act unboxes it.
 */
package info.lanralor.gdx.core.view.sidebar;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.utils.ClickListener;

public abstract class AbstractBar extends Table {

    /**
     * Screen edge the bar is anchored to; act reads it to decide which coordinate position drives.
     */
    public enum Edge {

        BOTTOM,
        LEFT,
        RIGHT,
        TOP

    }

    /**
     * Stage of opening: SMALL is the first step out from closed, and FULL extends from the small
     * opened position to the full one.
     */
    public enum Type {

        FULL,
        SMALL

    }

    /**
     * Whether the sidebar is animated (fully opened or closed).
     */
    private Boolean animatedFully = false;

    /**
     * Whether the sidebar is animated (slightly opened or closed).
     */
    private Boolean animatedSmall = false;

    /**
     * When does the animation is performed.
     */
    private Float animationPerformed;

    /**
     * Total time the sidebar has been acting.
     */
    private Float elapsed = 0f;

    /**
     * Whether the sidebar is fully opened.
     */
    private Boolean openedFully = false;

    /**
     * Whether the sidebar is slightly opened.
     */
    private Boolean openedSmall = false;

    /**
     * Position of the sidebar.
     */
    private Float position;

    /**
     * The no-argument forms use the SMALL stage.
     */
    protected Float getOpenedPosition() {
        return getOpenedPosition(Type.SMALL);
    }

    protected Float getSize() {
        return getSize(Type.SMALL);
    }

    /**
     * elapsed grows by every frame's delta, and the table is placed from position before this
     * frame's animation step, so a change made below shows on the next frame.
     */
    @Override
    public final void act(final float delta) {
        super.act(delta);
        elapsed += delta;
        switch (getEdge()) {
            case BOTTOM:
                setPosition(Screen.hw, position);
                break;
            case LEFT:
                setPosition(position, Screen.hh);
                break;
            case RIGHT:
                // For RIGHT and TOP, position is measured inward from the far edge, so on every
                // edge a larger position moves the bar further away from its edge.
                setPosition(Screen.w - position, Screen.hh);
                break;
            case TOP:
                setPosition(Screen.hw, Screen.h - position);
                break;
            default:
                break;
        }

        // Each step is (elapsed - animationPerformed) times the stage size, so speed grows with
        // time since the animation started: with size 104, a frame 0.1 s in moves 10.4 units and a
        // frame 0.2 s in moves 20.8.
        if (animatedSmall) {

            // openedSmall being true while animating means the bar is heading closed; open and
            // close flip this flag mid-animation to reverse direction.
            if (openedSmall) {

                position -= (elapsed - animationPerformed) * getSize(Type.SMALL);
                if (position < getClosedPosition()) {

                    // Closing the small stage also ends the full stage, so both hooks fire and
                    // every flag resets, even if the full stage was not open.
                    closed(Type.SMALL);
                    closed(Type.FULL);

                    openedSmall    = false;
                    openedFully    = false;
                    animatedSmall  = false;
                    animatedFully  = false;
                    position       = getClosedPosition();

                }

            } else {

                position += (elapsed - animationPerformed) * getSize(Type.SMALL);
                if (position > getOpenedPosition(Type.SMALL)) {

                    opened(Type.SMALL);

                    openedSmall    = true;
                    animatedSmall  = false;
                    position       = getOpenedPosition(Type.SMALL);

                }

            }

        }

        // Both stages share position and animationPerformed; if both are animating in one frame,
        // both steps apply.
        if (animatedFully) {

            if (openedFully) {

                position -= (elapsed - animationPerformed) * getSize(Type.FULL);
                // Closing the full stage stops at the small opened position, not at the closed
                // one.
                if (position < getOpenedPosition(Type.SMALL)) {

                    closed(Type.FULL);

                    openedFully   = false;
                    animatedFully = false;
                    position      = getOpenedPosition(Type.SMALL);

                }

            } else {

                position += (elapsed - animationPerformed) * getSize(Type.FULL);
                if (position > getOpenedPosition(Type.FULL)) {

                    opened(Type.FULL);

                    openedFully   = true;
                    animatedFully = false;
                    position      = getOpenedPosition(Type.FULL);

                }

            }

        }

    }

    @Override
    public final <T extends Actor> Cell<T> add(final T actor) {
        return super.add(actor);
    }

    public final void close() {
        close(Type.SMALL);
    }

    /**
     * If the stage is mid-animation and heading open, setting its opened flag turns it around
     * without resetting animationPerformed, so it keeps its current speed. If the stage is idle
     * and open, a closing animation starts. In every other case nothing changes.
     */
    public final void close(final Type type) {

        switch (type) {

            case FULL:
                if (animatedFully) {

                    if (!openedFully) {
                        openedFully = true;
                    }

                } else if (openedFully) {

                    animatedFully = true;
                    animationPerformed = elapsed;

                }
                break;
            case SMALL:
                if (animatedSmall) {

                    if (!openedSmall) {
                        openedSmall = true;
                    }

                } else if (openedSmall) {

                    animatedSmall = true;
                    animationPerformed = elapsed;

                }
                break;
            default:
                break;

        }

    }

    /**
     * Hook called by act when a closing animation finishes; for a small close it runs for SMALL
     * and then FULL.
     */
    public void closed(final Type type) {

    }

    public final void open() {
        open(Type.SMALL);
    }

    /**
     * Mirror of close: reverses a closing animation, or starts an opening one when the stage is
     * idle and closed; a stage already open or opening is left alone.
     */
    public final void open(final Type type) {

        switch (type) {
            case FULL:

                if (animatedFully) {

                    if (openedFully) {
                        openedFully = false;
                    }

                } else if (!openedFully) {

                    animatedFully = true;
                    animationPerformed = elapsed;

                }
                break;
            case SMALL:

                if (animatedSmall) {

                    if (openedSmall) {
                        openedSmall = false;
                    }

                } else if (!openedSmall) {

                    animatedSmall = true;
                    animationPerformed = elapsed;

                }
                break;
            default:
                break;

        }

    }

    /**
     * Hook called by act once the stage reaches its opened position.
     */
    public void opened(final Type type) {
    }

    public final void toggle() {
        toggle(Type.SMALL);
    }

    /**
     * Starts an animation only when the stage is idle, and the direction comes from the stage's
     * opened flag; a call made during an animation is ignored.
     */
    public final void toggle(final Type type) {
        switch (type) {
            case FULL:
                if (!animatedFully) {

                    animatedFully = true;
                    animationPerformed = elapsed;

                }
                break;
            case SMALL:
                if (!animatedSmall) {

                    animatedSmall = true;
                    animationPerformed = elapsed;

                }
                break;
            default:
                break;

        }
    }

    public final void setToggle(final Actor actor) {
        setToggle(Type.SMALL, actor);
    }

    /**
     * Adding this twice for one actor and type gives two listeners, but the second toggle in a
     * click is ignored because the first has already started the animation.
     */
    public final void setToggle(final Type type, final Actor actor) {
        switch (type) {
            case FULL:
                actor.addListener(new ClickListener(this, "full") {

                    @Override
                    public final void clicked(final InputEvent event) {
                        AbstractBar.this.toggle(Type.FULL);
                    }

                });
                break;
            case SMALL:
                actor.addListener(new ClickListener(this, "small") {

                    @Override
                    public final void clicked(final InputEvent event) {
                        AbstractBar.this.toggle(Type.SMALL);
                    }

                });
                break;
            default:
                break;
        }
    }

    /**
     * Sets position without animating, touching flags or calling hooks; act applies it on the next
     * frame.
     */
    public final void setPosition(final Float position) {
        this.position = position;
    }

    protected abstract Float getClosedPosition();

    protected abstract Edge getEdge();

    protected abstract Float getOpenedPosition(final Type type);

    protected abstract Float getSize(final Type type);
    /**
     * Reads only the small stage's flag, which changes when an animation finishes, so it stays
     * true for the whole opening slide and false for the whole closing one.
     */
    public final Boolean isClosed() {
        return !openedSmall;
    }

}
