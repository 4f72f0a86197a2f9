package app.store.chat;

import app.cache.db.IntegerMapCache;
import app.cache.db.LongSetTable;
import app.chat.store.SettingsTable;

public final class InvisibleUserStore extends SettingsTable {

    private InvisibleUserStore() {
        // Prevent outside initialization
    }

    /**
     * Fields are initialized during construction, so they call the getTableName override below.
     */
    private final LongSetTable lastActiveTimeInvisibleUser =
            new LongSetTable(getDatabase(), getTableName(), "last_active_time_invisible_user");

    private final IntegerMapCache audioChatMuteSetting =
            new IntegerMapCache(getDatabase(), getTableName(), "group_audio_chat_mute_setting");

    public IntegerMapCache getAudioChatMuteSetting() {
        return audioChatMuteSetting;
    }

    public LongSetTable getLastActiveTimeInvisibleUser() {
        return lastActiveTimeInvisibleUser;
    }

    // Accessor method
    public static InvisibleUserStore getInstance() {
        return InvisibleUserStore.InstanceHolder.instance;
    }

    /**
     * All tables of this store use "melnorix" as the store name. The override returns a constant
     * and reads no field, so it works when called from field initializers.
     */
    @Override
    protected String getTableName() {
        return "melnorix";
    }

    /**
     * The holder is public, but its field is private, so getInstance stays the only access.
     */
    public final static class InstanceHolder {
        private final static InvisibleUserStore instance = new InvisibleUserStore();
    }
}
