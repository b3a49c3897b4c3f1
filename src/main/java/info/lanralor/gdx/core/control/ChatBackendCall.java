/*
 * Static entry points for chat requests. Each builds a ChatBackendCall whose command equals the
 * requested path, so send, done and error events share that path. The network layer's return value
 * is added to WorldLog with the caller's log message.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.common.entities.ChatMessage;
import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

public final class ChatBackendCall extends BaseBackendCall {

    protected ChatBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void countUnseen(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new ChatBackendCall("/chat/countUnseen", listener), "/chat/countUnseen"), logMessage);
    }

    public static void list(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new ChatBackendCall("/chat/list", listener), "/chat/list"), logMessage);
    }

    /**
     * Same path and event command as the no-argument list; this one only adds playerId as an
     * argument.
     */
    public static void list(final ResponseListener listener, final String logMessage, final String playerId) {
        WorldLog.add(World.getNetwork().get(new ChatBackendCall("/chat/list", listener), "/chat/list", playerId), logMessage);
    }

    public static void send(final ResponseListener listener, final String logMessage, final ChatMessage chat) {
        // Passes the whole ChatMessage object as the single argument.
        WorldLog.add(World.getNetwork().get(new ChatBackendCall("/chat/send", listener), "/chat/send", chat), logMessage);
    }

    public static void post(final ResponseListener listener, final String logMessage, final String sender, final String text) {
        // Unlike send, post passes sender and text as two separate strings.
        WorldLog.add(World.getNetwork().get(new ChatBackendCall("/chat/post", listener), "/chat/post", sender, text), logMessage);
    }

}
