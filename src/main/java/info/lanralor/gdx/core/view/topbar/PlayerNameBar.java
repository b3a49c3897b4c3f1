/*
 * Asks a new player for a name, offers a randomly generated one, and creates the player on the
 * backend. Clicking send trims the name and checks its length, then calls either the expert or the
 * normal creation endpoint with the name and a derived empire name. The asynchronous JSON response
 * is parsed into an Account. A missing account or id is shown as a name already in use. A valid
 * account is stored in World, the player initialization runs, the on-screen keyboard is hidden and
 * the bar closes.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import info.lanralor.common.entities.Account;
import info.lanralor.gdx.core.InitializationSequence;
import info.lanralor.gdx.core.control.PlayerBackendCall;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;

import java.util.Random;

/**
 * Player creation Bar view.
 */
public class PlayerNameBar extends AbstractBar {

    /** Collection of vowels. */
    private static final String[] VOWELS = new String[]{
            "a", "e", "i", "o", "u"
            , "ei", "ai", "ou"
            , "j", "ji"
            , "y"
            , "oi", "au", "oo", "ou"
    };
    /** Collection of consonants. */
    private static final String[] START_CONS = new String[]{
            "b", "c", "d", "f", "g", "h", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v", "w", "x", "z"
            , "ch", "bl", "br", "fl", "gl", "gr", "kl", "pr", "st", "sh", "th"
    };
    /** Collection of consonants. */
    private static final String[] END_CONS = new String[]{
            "b", "d", "f", "g", "h", "k", "l", "m", "n", "p", "r", "s", "t", "v", "w", "z"
            , "ch", "gh", "nn", "st", "sh", "th", "tt", "ss", "pf", "nt"
    };
    /** Collection of fragments. */
    private static final String[] FRAGMENTS = new String[]{
            "ve", "vve", "vee", "vev", "vevv", "veve"
            , "sve", "svve", "svee", "svev", "svev", "svevv", "sveve"
    };

    /**
     * Creates a new player generation screen.
     */
    public PlayerNameBar() {
        final Label title = new Label("Greetings, emperor!", Textures.getSkin(), "default-font-32", Color.YELLOW);
        final Label label = new Label("What's your name?", Textures.getSkin(), "default-font-16", Color.GREEN);

        // The field starts out filled with a generated name, so the player can send it without
        // typing.
        final TextField nameField = new TextField(randomName(), Textures.getSkin());

        final CheckBox expertCheckBox = new CheckBox("I'm an expert player!", Textures.getSkin(), "default-16");

        // The label starts empty. Validation messages and backend results are written here.
        final Label statusLabel = new Label("", Textures.getSkin(), "default-12");

        final ImageButton send = DrawUtils.get(Textures.getTiles(), "commands", "goto").imageButton();
        send.addListener(new ClickListener(this, "send") {
            @Override
            public final void clicked(final InputEvent event) {
                Boolean valid = true;

                // The name is trimmed first, so surrounding spaces neither count toward the 2 to
                // 255 character limit nor reach the backend. For example, "  Bo " becomes "Bo" and
                // passes.
                final String name = nameField.getText().trim();
                if (name.length() < 2) {
                    valid = false;
                    // Invalid input tints the field half-transparent red. A later valid click
                    // resets it to opaque white and clears the message.
                    nameField.setColor(1f, 0f, 0f, 0.5f);
                    statusLabel.setText("Too short name!");
                } else if (name.length() > 255) {
                    valid = false;
                    nameField.setColor(1f, 0f, 0f, 0.5f);
                    statusLabel.setText("Too long name!");
                } else {
                    nameField.setColor(1f, 1f, 1f, 1f);
                    statusLabel.setText("");
                }

                // The empire name is built even for an invalid name but is only sent with a valid
                // one. "Bo" becomes "Bo's empire".
                final String empireName = name + "'s empire";

                if (valid) {
                    // The checkbox is read at click time and only decides which backend call is
                    // made. Both branches handle the response the same way.
                    if (expertCheckBox.isChecked()) {
                        PlayerBackendCall.createExpert(new ResponseRunner() {
                            @Override
                            public void jsonResponse(final String value) {
                                final Account account = World.getJsonUtils().objectFromJson(Account.class, value);
                                // A response that yields no account, or an account without an id,
                                // is shown as a taken name. The yellow tint tells it apart from
                                // the red length errors.
                                if (account == null || account.getId() == null) {
                                    nameField.setColor(1f, 1f, 0f, 0.5f);
                                    statusLabel.setText("The name is already used!");
                                } else {
                                    nameField.setColor(1f, 1f, 1f, 1f);
                                    statusLabel.setText("");
                                    // Clearing the field means a later opening of this same bar
                                    // instance does not show the name that was just created.
                                    nameField.setText("");

                                    // The account is stored in World before initializePlayer runs,
                                    // and the bar closes only after both steps.
                                    World.setAccount(account);
                                    InitializationSequence.initializePlayer();

                                    // close keyboard
                                    Gdx.input.setOnscreenKeyboardVisible(false);

                                    PlayerNameBar.this.close();
                                }
                            }
                        }, "Creating your expert player: " + name, name, empireName);
                    } else {
                        // This branch works like the expert branch. Only the endpoint and the
                        // progress message differ.
                        PlayerBackendCall.create(new ResponseRunner() {
                            @Override
                            public void jsonResponse(final String value) {
                                final Account account = World.getJsonUtils().objectFromJson(Account.class, value);
                                if (account == null || account.getId() == null) {
                                    nameField.setColor(1f, 1f, 0f, 0.5f);
                                    statusLabel.setText("The name is already used!");
                                } else {
                                    nameField.setColor(1f, 1f, 1f, 1f);
                                    statusLabel.setText("");
                                    nameField.setText("");

                                    World.setAccount(account);
                                    InitializationSequence.initializePlayer();

                                    // close keyboard
                                    Gdx.input.setOnscreenKeyboardVisible(false);

                                    PlayerNameBar.this.close();
                                }
                            }
                        }, "Creating your player: " + name, name, empireName);
                    }
                }
            }
        });

        final Table container = new Table();
        container.add(title).left().top().width(330).height(48);

        final Table body = new Table();
        // The 290 pixel field, its 10 pixels of padding and the 30 pixel send button together fill
        // the 330 pixel row.
        body.add(nameField).left().top().width(290).height(30).padRight(10);
        body.add(send).left().top().width(30).height(30).row();

        final Table table = new Table().pad(5);
        final ScrollPane bar = new ScrollPane(table, Textures.getSkin());
        // Scrolling is off in both directions. The five rows total 144 pixels, which with 10
        // pixels of padding fits inside the 166 pixel bar.
        bar.setScrollingDisabled(true, true);

        // The pane is 340 wide: the 330 pixel rows plus 5 pixels of table padding on each side.
        add(bar).left().top().width(340).height(getSize()).row();

        table.add(container).left().top().width(330).height(48).row();
        table.add(label).left().top().width(330).height(24).row();
        table.add(body).left().top().width(330).height(32).row();
        table.add(expertCheckBox).center().top().height(24).row();
        table.add(statusLabel).left().top().height(16).row();

        setPosition(getClosedPosition());
    }

    @Override
    protected final Float getClosedPosition() {
        return -getSize() / 2 - 48;
    }

    @Override
    protected final Edge getEdge() {
        return Edge.TOP;
    }

    @Override
    protected Float getOpenedPosition(final Type type) {
        return getSize() / 2 + 48;
    }

    @Override
    protected Float getSize(final Type type) {
        return 166f;
    }

    /**
     * @return a random name for a player.
     */
    private String randomName() {
        final Random random = new Random();

        // Each template letter selects a pool: 'v' vowels, 's' start consonants, 'e' end
        // consonants. Other characters are skipped. Duplicate entries ("svev" here, "ou" in
        // VOWELS) are twice as likely to be picked. For example, "sve" may yield "b" + "a" + "st"
        // = "bast".
        final String template = FRAGMENTS[random.nextInt(FRAGMENTS.length)];

        final StringBuilder word = new StringBuilder();
        // Templates contain only the letters v, s and e, and every pool entry is one or two
        // letters, so a generated name has 2 to 10 letters. The shortest template "ve" yields at
        // least 2, so the suggested name always passes the send button's length check.
        for (int i = 0; i < template.length(); i++) {
            final char type = template.charAt(i);
            switch (type) {
                case 'e':
                    word.append(END_CONS[random.nextInt(END_CONS.length)]);
                    break;
                case 's':
                    word.append(START_CONS[random.nextInt(START_CONS.length)]);
                    break;
                case 'v':
                    word.append(VOWELS[random.nextInt(VOWELS.length)]);
                    break;
                // No template contains any other letter, so this case is never taken by the
                // current FRAGMENTS.
                default:
                    break;
            }
        }
        // Generated words contain no spaces or hyphens, so only the first letter ends up upper
        // case. For example, "bast" becomes "Bast".
        return capitalize(word.toString());
    }

    /**
     * Get a capitalize word.
     *
     * @param string source word
     * @return capitalize word
     */
    private String capitalize(final String string) {
        // Null and empty strings are returned unchanged.
        if (string == null || string.length() == 0) {
            return string;
        }

        final int strLen = string.length();
        final StringBuilder buffer = new StringBuilder(strLen);
        boolean capitalizeNext = true;
        for (int i = 0; i < strLen; i++) {
            final char ch = string.charAt(i);

            // A space or hyphen is kept as is and makes the next character upper case. Every other
            // character after the first letter of a word is lowered, so "bAST-ka" becomes
            // "Bast-Ka".
            if (ch == ' ' || ch == '-') {
                buffer.append(Character.toLowerCase(ch));
                capitalizeNext = true;
            } else {
                if (capitalizeNext) {
                    buffer.append(Character.toUpperCase(ch));
                    capitalizeNext = false;
                } else {
                    buffer.append(Character.toLowerCase(ch));
                }
            }
        }
        return buffer.toString();
    }
}
