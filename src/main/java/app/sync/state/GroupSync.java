package app.sync.state;

import app.cache.dao.ContactSearchDao;
import app.cache.dao.FtsContentDao;
import app.cache.db.CompositeLongMapTable;
import app.chat.conversation.ConversationComponents;

/**
 * Singleton that ties the chat sync to the private chat search stores. Every accessor looks the store up again
 * from ConversationComponents on each call.
 */
public final class GroupSync extends ChatSyncBase {

    /**
     * The holder class defers construction until the first getInstance call. The JVM's class
     * initialisation makes that creation happen once across threads.
     */
    private static class InstanceHolder {

        private static final GroupSync instance;

        static {
            instance = new GroupSync();
        }
    }

    public static GroupSync getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected FtsContentDao getPrimary() {
        return this.getAppComponent().getEmojiSource();
    }

    private ConversationComponents getAppComponent() {
        return ConversationComponents.getInstance();
    }

    @Override
    protected CompositeLongMapTable getSecondary() {
        return this.getAppComponent().getMuteSource();
    }

    @Override
    protected ContactSearchDao getCache() {
        return this.getAppComponent().getFileIndex();
    }

    private GroupSync() {
        super();
    }
}
