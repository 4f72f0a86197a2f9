package app.facade;

import app.chat.group.ChatRoomSession;
import app.readstate.ReadStateUpdaterBase;
import app.state.SettingsStore;

/**
 * Base of the chat facades: each names the chat manager it forwards to and that manager's
 * read-state updater.
 */
public abstract class ChatAccessor {

    abstract ChatRoomSession store();

    protected abstract ReadStateUpdaterBase getReadStateUpdater();

    /**
     * The signed-in user, read from SettingsStore on every call.
     */
    protected final long getUserId() {
        return SettingsStore.getInstance().getUserId();
    }

    public final void clearUnread(long id) {
        getReadStateUpdater().markRead(id);
    }

    /**
     * Opens the chat on its manager while a screen shows it; release closes it again.
     */
    public final void acquire(long id) {
        store().onChatOpened(id);
    }

    public final void release(long id) {
        store().onChatClosed(id);
    }

    public final boolean isMuted(long id) {
        return store().isMuted(id);
    }
}
