/*
 * Lazily created single store that exposes one CustomStickerDao bound to the sticker table's
 * database and table name.
 */
package app.store.chat;

import app.chat.store.StickerTable;
import app.db.dao.CustomStickerDao;

public final class ChatLinkStore extends StickerTable {
    /**
     * Built once per instance, as the field initializer runs after the StickerTable constructor.
     */
    private final CustomStickerDao chatLink =
            new CustomStickerDao(getDatabase(), getTableName());

    private ChatLinkStore() {
        // Prevent outside initialization
    }

    public CustomStickerDao getChatLink() {
        return chatLink;
    }

    public static ChatLinkStore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ChatLinkStore instance = new ChatLinkStore();
    }
}
