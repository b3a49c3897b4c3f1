/*
 * A top-edge sliding panel that pages through four welcome messages from the bundle, showing one
 * at a time in a wrapping label with previous and next arrows. Both arrow listeners share the page
 * index, and their guards keep it within 0 to 3. Clicking close first advances the tutorial
 * through TutorialSequence.updateTutorialStep and then closes the bar. The page is never reset, so
 * reopening shows the last page viewed.
 */
package info.lanralor.gdx.core.view.topbar.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import info.lanralor.gdx.core.model.Bundle;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.tutorial.TutorialSequence;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;

import java.util.ArrayList;
import java.util.List;

public class WelcomeBar extends AbstractBar {
    /**
     * Filled once in the constructor with four entries and indexed by page.
     */
    private final List<String> messages = new ArrayList<String>();
    private final Label messageLabel;
    /**
     * Current index into messages; it starts at 0 and only the arrow listeners change it.
     */
    private Integer page;

    public WelcomeBar() {
        setPosition(getClosedPosition());

        LayoutUtils layout = new LayoutUtils(320, 172);
        layout.add(DrawUtils.get(Textures.getUI(), "bronze", "dialog-256").ninePatchDrawable(), 0, 0, 320, 172);

        ImageButton closeButton = DrawUtils.get(Textures.getUI(), "bronze", "button-close").imageButton();
        layout.add(closeButton, 299, 5, 16, 16);
        closeButton.addListener(new ClickListener(this, "close") {
            @Override
            public void clicked(InputEvent event) {
                // The tutorial step advances before the bar closes, once for every click of close.
                TutorialSequence.updateTutorialStep();
                WelcomeBar.this.close();
            }
        });

        Label titleLabel = new Label(Bundle.get("view.topbar.tutorial.WelcomeBar_titleLabel"), Textures.getSkin(), "default-font", Color.GREEN);
        titleLabel.setAlignment(Align.left);
        titleLabel.setEllipsis(true);
        layout.add(titleLabel, 10, 2, 284, 20);

        layout.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 5, 30, 314, 140);

        // Wrapping lets a long message flow over several lines inside the 314 by 112 area.
        messageLabel = new Label("", Textures.getSkin(), "default-font-16", Color.WHITE);
        messageLabel.setWrap(true);
        layout.add(messageLabel, 5, 30, 314, 112);

        ImageButton prevButton = DrawUtils.get(Textures.getTiles(), "commands", "left").imageButton();
        ImageButton nextButton = DrawUtils.get(Textures.getTiles(), "commands", "right").imageButton();
        // The arrows sit in the bottom strip: the left one at x 5, the right one at x 290 so that
        // its 24 px end at 314.
        layout.add(prevButton, 5, 142, 24, 24);
        layout.add(nextButton, 290, 142, 24, 24);

        add(layout.build()).left().top().width(320f).height(172f).row();

        setPosition(getClosedPosition());
        page = 0;
        messages.add(Bundle.get("view.topbar.tutorial.WelcomeBar_messageLabel_0"));
        messages.add(Bundle.get("view.topbar.tutorial.WelcomeBar_messageLabel_1"));
        messages.add(Bundle.get("view.topbar.tutorial.WelcomeBar_messageLabel_2"));
        messages.add(Bundle.get("view.topbar.tutorial.WelcomeBar_messageLabel_3"));
        // Page 0 has to be shown here, because the listeners only set the text when the index
        // actually moves.
        messageLabel.setText(messages.get(page));
        prevButton.addListener(new ClickListener(this, "prev") {
            @Override
            public final void clicked(InputEvent event) {
                // On page 0 the click does nothing, so the index never goes negative.
                if (page > 0) {
                    page--;
                    messageLabel.setText(messages.get(page));
                }
            }
        });
        nextButton.addListener(new ClickListener(this, "next") {
            @Override
            public final void clicked(InputEvent event) {
                // With four messages the index can reach at most 3; on page 3 the check 4 < 4
                // fails and the text stays.
                if (page+1 < messages.size()) {
                    page++;
                    messageLabel.setText(messages.get(page));
                }
            }
        });
    }

    @Override
    protected final Float getClosedPosition() {
        // Same rule as the opened position: a size of 172 gives -134 closed and 134 opened.
        return -getSize()/2-48f;
    }

    @Override
    protected final Edge getEdge() {
        return Edge.TOP;
    }

    @Override
    protected Float getOpenedPosition(AbstractBar.Type type) {
        return getSize()/2+48f;
    }

    @Override
    protected Float getSize(AbstractBar.Type type) {
        return 172f;
    }
}
