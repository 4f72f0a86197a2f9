package app.sync.state;

import app.cache.dao.ContactSearchDao;
import app.cache.dao.FtsContentDao;
import app.cache.db.CompositeLongMapTable;
import app.chat.conversation.ConversationComponents;

/**
 * Singleton that ties the chat sync to the group chat search stores. Every accessor looks the store up again
 * from ConversationComponents on each call.
 */
public final class ProfileSync extends ChatSyncBase {

    /**
     * The holder class defers construction until the first getInstance call. The JVM's class
     * initialisation makes that creation happen once across threads.
     */
    private static class InstanceHolder {

        private static final ProfileSync instance;

        static {
            instance = new ProfileSync();
        }
    }
    private ConversationComponents getAppComponent() {
        return ConversationComponents.getInstance();
    }
    public static ProfileSync getInstance() {
        return InstanceHolder.instance;
    }
    @Override
    protected FtsContentDao getPrimary() {
        return this.getAppComponent().getGroupDao();
    }

    @Override
    protected CompositeLongMapTable getSecondary() {
        return this.getAppComponent().getGroupTable();
    }

    @Override
    protected ContactSearchDao getCache() {
        return this.getAppComponent().getEmojiGroup();
    }

    private ProfileSync() {
        super();
    }
}
