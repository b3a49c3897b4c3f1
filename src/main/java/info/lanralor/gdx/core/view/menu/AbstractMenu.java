package info.lanralor.gdx.core.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.widget.NumberWidget;

/**
 * A column of 64 x 64 buttons at the top of one screen edge, each opening a bar. A button shows
 * its icon from the tiles atlas, or a word where there is no icon, and may carry a badge with a
 * count.
 */
public abstract class AbstractMenu extends Table {

    /**
     * Adds a button; clicking it runs clicked(item).
     *
     * @param item the key passed to clicked, also the click's source label
     * @param icon the region in tiles/buttons, or null to show the word
     * @param word the text shown when there is no icon
     * @return the layer where a badge is drawn
     */
    protected final Table addButton(final String item, final String icon, final String word) {
        LayoutUtils lu = new LayoutUtils(64, 64);
        lu.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(), 0, 0, 64, 64);
        if (icon != null) {
            lu.add(DrawUtils.get(Textures.getTiles(), "buttons", icon).imageButton(), 12, 12, 40, 40);
        } else {
            Label label = new Label(word, Textures.getSkin(), "default-12");
            label.setAlignment(Align.center);
            lu.add(label, 0, 0, 64, 64);
        }
        Table badge = new Table();
        badge.setTouchable(Touchable.disabled);
        lu.add(badge, 0, 0, 64, 64);

        Stack button = lu.build();
        button.addListener(new ItemClickListener(this, item));
        add(button).width(64f).height(64f).row();
        return badge;
    }

    /**
     * Sizes the column and puts it at the top of the left or right screen edge.
     */
    protected final void place(final Boolean left) {
        pack();
        setPosition(left ? 0f : Screen.w - getWidth(), Screen.h - getHeight());
    }

    /**
     * Shows count on the badge, or nothing when it is not above zero.
     */
    protected static void showBadge(final Table badge, final Integer count) {
        badge.clearChildren();
        if (count != null && count > 0) {
            badge.add(new NumberWidget(count, 99));
        }
    }

    /**
     * Runs the action of one button, chosen by its key.
     */
    protected abstract void clicked(String item);

    private class ItemClickListener extends ClickListener {

        private final String item;

        public ItemClickListener(Actor listenedActor, String message) {
            super(listenedActor, message);
            item = message;
        }

        @Override
        public final void clicked(InputEvent event) {
            AbstractMenu.this.clicked(item);
        }
    }
}
