/*
 * Places actors at absolute pixel positions inside a Stack of fixed size: each add wraps the actor
 * in its own Table whose padding fills the rest of the width and height, and build returns the
 * Stack.
 */
package info.lanralor.gdx.core.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class LayoutUtils {
    private final Integer height;
    private final Stack stack;
    private final Integer width;

    public LayoutUtils(final Integer width, final Integer height) {
        this.height = height;
        this.stack = new Stack();
        this.width = width;
    }

    public LayoutUtils add(final Actor actor, final Integer left, final Integer top, final Integer width, final Integer height) {
        final Table wrapper = new Table();
        // Padding is whatever remains on each side, e.g. a 200x100 container with an actor at left
        // 20, top 10, size 50x30 gives padRight 130 and padBottom 60.
        wrapper.add(actor)
                .width(width)
                .height(height)
                .padLeft(left)
                .padTop(top)
                .padRight(this.width - width - left)
                .padBottom(this.height - height - top);
        stack.add(wrapper);
        return this;
    }

    public LayoutUtils add(final Drawable texture, final Integer left, final Integer top, final Integer width, final Integer height) {
        // A Drawable is shown by wrapping it in a Button, then positioned like any other actor.
        final Button actor = new Button(texture);

        return add(actor, left, top, width, height);
    }

    public Stack build() {
        return stack;
    }
}
