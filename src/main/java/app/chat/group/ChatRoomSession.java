package app.chat.group;

import app.chat.type.ChatType;
import app.net.protocol.socket.SocketProtocol;
import app.session.SessionBase;
import app.state.SettingsStore;

import com.google.common.collect.ImmutableSet;

/**
 * Base of the group and private chat managers: the chat type each one serves, the signed-in
 * user every stored row is scoped to, and the socket the managers send their requests over.
 */
public abstract class ChatRoomSession {

    protected abstract ChatType getChatType();

    /**
     * Uuids of the chat's messages up to msgId (-1: all of them) whose read state is still to be
     * set; empty when there are none.
     */
    public abstract ImmutableSet<String> getTagsFor(long chatId, long msgId);

    /**
     * Marks the chat's messages with the given uuids read.
     */
    public abstract void updateTags(long chatId, ImmutableSet<String> tags);

    /**
     * The signed-in user's id, read on every call (-1 before sign-in).
     */
    protected final long getSelfId() {
        return SettingsStore.getInstance().getUserId();
    }

    protected final long getCurrentUserId() {
        return getSelfId();
    }

    /**
     * Sends the request's packet over the chat socket session.
     */
    protected final void submitRequest(SocketProtocol request) {
        SessionBase.getInstance().sendMessage(request);
    }
}
