/*
 * A top-edge slide-in panel for the public chat: a header with reload and close buttons, an input
 * row with a send button, and a scrolling table of messages. The message list and unread count are
 * static, so all instances share them. reload() first redraws the cached list, then asks the
 * backend for a fresh one; on success it queries the unread count and redraws again. A timer
 * started in the constructor polls the unread count, and when the bar is open and the count is
 * non-zero it calls reload(). Sending posts a message and reloads whether the call succeeds or
 * fails.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import info.lanralor.common.entities.ChatMessage;
import info.lanralor.gdx.core.control.ChatBackendCall;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;

import java.util.Date;
import java.util.List;

public class ChatBar
extends AbstractBar {

    /**
     * Null until the first list response arrives, and left as it was when a response does not
     * parse.
     */
    private static List<ChatMessage> messages;
    /**
     * Holds the last value reported by the backend; it is overwritten by every count response and
     * read through newMessages().
     */
    private static Integer countUnseen = 0;

    /**
     * Rebuilt from messages on every refresh(); it sits inside messagesPane so long lists scroll.
     */
    private final Table messagesTable;

    public ChatBar() {
        // Screen width minus 96 px and a 10 px margin, e.g. 1280 gives 1174.
        final Float barWidth = Screen.w.intValue() - 96f - 10f;
        final Float barHeight = getSize() - 10f;

        final Label titleLabel = new Label("Public chat", Textures.getSkin(), "default-font-32", Color.YELLOW);
        final TextField messageField = new TextField("", Textures.getSkin());
        final ImageButton sendButton = DrawUtils.get(Textures.getTiles(), "commands", "goto").imageButton();
        final ImageButton reloadButton = DrawUtils.get(Textures.getTiles(), "commands", "patrol").imageButton();
        final ImageButton closeButton = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();

        messagesTable = new Table();
        final ScrollPane messagesPane = new ScrollPane(messagesTable, Textures.getSkin());

        sendButton.addListener(new ClickListener(this, "send") {
            @Override
            public void clicked(final InputEvent event) {
                final String text = messageField.getText().trim();
                // Trimmed text shorter than three characters, or a send with no logged-in account,
                // is dropped silently and the field keeps its text.
                if (text.length() < 3) {
                    return;
                }
                if (World.getAccount() == null) {
                    return;
                }

                final ChatMessage message = new ChatMessage();
                message.setFromId(World.getAccount().getId());
                message.setFromName(World.getAccount().getName());
                // Every slash is rewritten as %2F before the message is sent.
                message.setMessage(text.replaceAll("/", "%2F"));
                message.setTimestamp(new Date());

                // Both outcomes reload the list; only success hides the on-screen keyboard.
                ChatBackendCall.send(new ResponseRunner() {
                    @Override
                    public void jsonResponse(final String json) {
                        Gdx.input.setOnscreenKeyboardVisible(false);
                        ChatBar.this.reload();
                    }
                    @Override
                    public void errorResponse(final String json) {
                        ChatBar.this.reload();
                    }
                }, "Sending the message to the chat", message);

                // The field is cleared as soon as the request is issued, without waiting for the
                // response.
                messageField.setText("");
            }
        });
        reloadButton.addListener(new ClickListener(this, "reload") {
            @Override
            public void clicked(final InputEvent event) {
                ChatBar.this.reload();
            }
        });
        closeButton.addListener(new ClickListener(this, "close") {
            @Override
            public void clicked(final InputEvent event) {
                ChatBar.this.close();
            }
        });

        final Table headerTable = new Table();
        // The title takes all but 75 px of the row, which holds the two 30 px buttons and the 5 px
        // gap between them.
        headerTable.add(titleLabel).left().top().width(barWidth - 75f).height(48f);
        headerTable.add(reloadButton).left().top().width(30f).height(30f).padTop(9f).padBottom(9f).padRight(5f);
        headerTable.add(closeButton).left().top().width(30f).height(30f).padTop(9f).padBottom(9f).row();

        final Table inputTable = new Table();
        // Field width plus its 10 px padding plus the 30 px send button adds up to barWidth - 10,
        // the inner width of the panel.
        inputTable.add(messageField).left().top().width(barWidth - 50f).height(30f).padRight(10f);
        inputTable.add(sendButton).left().top().width(30f).height(30f).row();

        final Table panelTable = new Table().pad(5f);
        final ScrollPane panePanel = new ScrollPane(panelTable, Textures.getSkin());
        // The outer pane never scrolls; only messagesPane does.
        panePanel.setScrollingDisabled(true, true);
        add(panePanel).left().top().width(barWidth).height(barHeight).row();
        panelTable.add(headerTable).left().top().width(barWidth - 10f).height(48f).row();
        panelTable.add(inputTable).left().top().width(barWidth - 10f).height(32f).row();

        // The 90 px taken off are the 48 px header, the 32 px input row and the 5 px panel padding
        // on each side.
        panelTable.add(messagesPane).left().top().width(barWidth - 10f).height(barHeight - 90f).row();

        setPosition(getClosedPosition());

        // Poll the number of unread messages every 5 seconds
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // Passing false lets a non-zero count on an open bar trigger a reload.
                ChatBar.this.countUnseen(false);
            }
        }, 0f, 5f);
    }

    @Override
    public void opened(final Type type) {
        // Opening always reloads, so the list is fetched again each time the bar is shown.
        reload();
    }

    /**
     * Returns the count from the latest response, or 0 before any has arrived.
     */
    public static final Integer newMessages() {
        return countUnseen;
    }

    private synchronized void countUnseen(final Boolean fromReload) {
        ChatBackendCall.countUnseen(new ResponseRunner() {
            @Override
            public void jsonResponse(final String json) {
                countUnseen = Integer.parseInt(json);
                // Calls made after a list load pass true, so the count is stored without starting
                // another reload, which would otherwise loop back into this method.
                if (fromReload) {
                    return;
                }
                if (ChatBar.this.isClosed()) {
                    return;
                }
                if (countUnseen.intValue() == 0) {
                    return;
                }
                ChatBar.this.reload();
            }
        }, "Loading the number of the unread chat messages");
    }

    private synchronized void reload() {
        // Redraws the cached list at once, so the bar shows the old messages while the request is
        // pending.
        refresh();

        ChatBackendCall.list(new ResponseRunner() {
            @Override
            public void jsonResponse(final String json) {
                messages = World.getJsonUtils().listFromJson(ChatMessage.class, json);
                if (messages == null) {
                    return;
                }
                // Stores a fresh count without triggering another reload, then redraws with the
                // new list.
                ChatBar.this.countUnseen(true);
                ChatBar.this.refresh();
            }
        }, "Loading the list of the chat messages");
    }

    private void refresh() {
        // Before the first list arrives there is nothing to draw, and the table keeps whatever
        // rows it had.
        if (messages == null) {
            return;
        }
        messagesTable.clearChildren();
        for (final ChatMessage message : messages) {
            final String time = CommonUtils.duration(CommonUtils.duration(message.getTimestamp()));
            final Label timeLabel = new Label(time, Textures.getSkin(), "default-font-12", Color.GRAY);
            timeLabel.setAlignment(Align.right);

            final Label nameLabel = new Label(message.getFromName(), Textures.getSkin(), "default-font-16", Color.YELLOW);
            nameLabel.setEllipsis(true);
            final Label messageLabel = new Label(message.getMessage(), Textures.getSkin(), "default-font-16", Color.WHITE);
            // Messages of these four types get a colour; any other type stays white.
            if ("wonders".equals(message.getType())) {
                messageLabel.setColor(Color.CORAL);
            } else if ("players".equals(message.getType())) {
                messageLabel.setColor(Color.OLIVE);
            } else if ("government".equals(message.getType())) {
                messageLabel.setColor(Color.FIREBRICK);
            } else if ("spaceship".equals(message.getType())) {
                messageLabel.setColor(Color.GOLDENROD);
            }
            messageLabel.setWrap(true);

            // Each message is one row: a 120 px name cut with an ellipsis, wrapped text filling
            // the rest, and an 80 px time column.
            messagesTable.add(nameLabel).left().top().width(120f);
            messagesTable.add(messageLabel).left().top().expandX().fillX();
            messagesTable.add(timeLabel).left().top().width(80f).row();
        }
    }

    //----------------------------------------------------------------------------------------------------------------//
    // AbstractBar ---------------------------------------------------------------------------------------------------//

    @Override
    protected final Edge getEdge() {
        return Edge.TOP;
    }

    @Override
    protected final Float getClosedPosition() {
        // With size h - 96, e.g. 624 on a 720 px screen, this gives -360 closed and 360 opened,
        // both half the screen height.
        return -getSize() / 2f - 48f;
    }

    @Override
    protected Float getOpenedPosition(final Type type) {
        return getSize() / 2f + 48f;
    }

    @Override
    protected Float getSize(final Type type) {
        // Full screen height minus 96 px.
        return Screen.h.intValue() - 96f;
    }
    
}
