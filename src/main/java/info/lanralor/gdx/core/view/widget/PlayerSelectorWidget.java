/*
 * Shows the current account's name between a left and a right arrow button and cycles through a
 * player list when they are clicked. Each click finds the current account in the list by id, then
 * picks the previous or next entry, wrapping around at either end. The chosen account is passed to
 * the abstract callback. The widget itself never changes its label or its stored account, so the
 * subclass must act on the choice, for instance by rebuilding the widget. The players list is kept
 * by reference, so changes made to it after construction are seen on the next click.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.entities.Account;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;

import java.util.List;

public abstract class PlayerSelectorWidget extends Table {
    public PlayerSelectorWidget(Account account, List<Account> players) {
        Label label = new Label(account.getName(), Textures.getSkin(), "default-font", Color.YELLOW);
        label.setAlignment(Align.center);

        ImageButton previous = DrawUtils.get(Textures.getTiles(), "buttons", "left").imageButton();
        ImageButton next = DrawUtils.get(Textures.getTiles(), "buttons", "right").imageButton();

        previous.addListener(new ClickListener(this, "prev") {
            @Override
            public final void clicked(InputEvent event) {
                // An empty or one-entry list has no other player to move to.
                if (players.size() < 2) {
                    return; // there is no one to switch
                }

                // The current account is located by equal ids, not by object identity, so a
                // separate Account instance with the same id still matches.
                Integer index = -1;

                for (int i = 0; i < players.size(); i++) {
                    if (account.getId().equals(players.get(i).getId())) {
                        index = i;
                        break;
                    }
                }

                // If the current account is not in the list, the click does nothing.
                if (index == -1) {
                    return;
                }

                // Going back from the first entry wraps to the last; with three players, index 0
                // moves to index 2.
                if (index == 0) {
                    PlayerSelectorWidget.this.callback(players.get(players.size() - 1));
                } else {
                    PlayerSelectorWidget.this.callback(players.get(index - 1));
                }
            }
        });

        next.addListener(new ClickListener(this, "next") {
            @Override
            public final void clicked(InputEvent event) {
                if (players.size() < 2) {
                    return; // there is no one to switch
                }

                Integer index = -1;

                for (int i = 0; i < players.size(); i++) {
                    if (account.getId().equals(players.get(i).getId())) {
                        index = i;
                        break;
                    }
                }

                if (index == -1) {
                    return;
                }

                // Going forward from the last entry wraps to the first; with three players, index
                // 2 moves to index 0.
                if (index < players.size() - 1) {
                    PlayerSelectorWidget.this.callback(players.get(index + 1));
                } else {
                    PlayerSelectorWidget.this.callback(players.get(0));
                }
            }
        });

        // The two 24-pixel arrows and the 164-pixel name take 212 pixels inside the 236-pixel cell
        // added below.
        Table playerSwitcher = new Table();
        playerSwitcher.add(previous).left().top().width(24).height(24);
        playerSwitcher.add(label).left().top().width(164).height(24);
        playerSwitcher.add(next).left().top().width(24).height(24).row();

        add(playerSwitcher).left().top().width(236).height(24).padBottom(16).row();
    }

    /**
     * Receives the neighbouring account chosen by a click; it is called only when the list has at
     * least two entries and contains the current account.
     */
    abstract public void callback(Account account);
}
