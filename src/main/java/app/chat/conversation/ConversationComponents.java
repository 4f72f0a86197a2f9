/*
 * Serves as a single access point to the storage tables used by conversations, by delegating to
 * other store singletons. The overridden hooks (coordinator, provider, records, router, policy,
 * transport, serializer, search table) return InvisibleUserStore, MessageStore, ChatStore,
 * ChatLinkStore, PrivateChatStore, GroupSettingsStore, StickyConversationTable and
 * PrivateChatSearchTable. The public getters each return one table of one of those stores. The
 * instance is created lazily through a holder class and holds no state of its own, so every getter
 * reflects the current state of the underlying singletons.
 */
package app.chat.conversation;

import app.cache.dao.ContactSearchDao;
import app.cache.dao.DialogistCursorDao;
import app.cache.dao.FtsContentDao;
import app.cache.dao.MessageCacheDao;
import app.cache.dao.GroupCursorDao;
import app.cache.dao.PendingSendDao;
import app.cache.dao.RemoveRecordDao;
import app.cache.dao.RoomCursorDao;
import app.cache.dao.RoomCursorListDao;
import app.cache.dao2.RoomCursorTable;
import app.cache.dao3.GroupChatDao;
import app.cache.db.CompositeLongMapTable;
import app.cache.db.CompositeStringTable;
import app.cache.db.IntegerMapCache;
import app.cache.db.LongMapCache;
import app.cache.db.LongSetTable;
import app.cache.db.LongValueTable;
import app.cache.db.StringMapCache;
import app.cache.db.StringMapTable;
import app.cache.db.StringSetTable;
import app.cache.db.StringValueTable;
import app.chat.store.GroupChatSearchTable;
import app.chat.store.PrivateChatSearchTable;
import app.chat.store.StickyConversationTable;
import app.db.dao.ContactDao;
import app.db.dao.CustomStickerDao;
import app.db.dao.GroupMemberDao;
import app.db.dao.LinkDao;
import app.model2.AbstractDataAccessor;
import app.store.chat.ChatLinkStore;
import app.store.chat.ChatStore;
import app.store.chat.ContactStore;
import app.store.chat.GroupSettingsStore;
import app.store.chat.InvisibleUserStore;
import app.store.chat.MessageStore;
import app.store.chat.PrivateChatStore;

/**
 * The inherited AbstractDataAccessor supplies the hook methods that these overrides fill in.
 */
public final class ConversationComponents extends AbstractDataAccessor {
    @Override
    public InvisibleUserStore getCoordinator() {
        return InvisibleUserStore.getInstance();
    }

    /**
     * Plain alias of getCoordinator for callers that only need the public invisible-user store.
     */
    public InvisibleUserStore getUserStore() {
        return getCoordinator();
    }

    @Override
    protected MessageStore getProvider() {
        return MessageStore.getInstance();
    }

    @Override
    protected ChatStore getRecords() {
        return ChatStore.getInstance();
    }

    @Override
    protected ChatLinkStore getRouter() {
        return ChatLinkStore.getInstance();
    }

    @Override
    protected PrivateChatStore getPolicy() {
        return PrivateChatStore.getInstance();
    }

    @Override
    protected GroupSettingsStore getTransport() {
        return GroupSettingsStore.getInstance();
    }

    @Override
    protected StickyConversationTable getSerializer() {
        return StickyConversationTable.getInstance();
    }

    /**
     * Group-chat search table; getSearchTable gives the private-chat counterpart, so similarly
     * named getters may point at different chat kinds.
     */
    protected GroupChatSearchTable getMessageComponent() {
        return GroupChatSearchTable.getInstance();
    }

    /**
     * Group-chat cursor from ChatStore.
     */
    public GroupChatDao getMessageStore() {
        return getRecords().getCursor();
    }

    /**
     * Admin table from the group settings store.
     */
    public LongValueTable getDraftSource() {
        return getTransport().getAdmin();
    }

    public LongSetTable getTypingSource() {
        return getCoordinator().getLastActiveTimeInvisibleUser();
    }

    public IntegerMapCache getPresenceSource() {
        return getCoordinator().getAudioChatMuteSetting();
    }

    /**
     * Returns the same table as getBlockSource.
     */
    public ContactDao getGroupSource() {
        return getProvider().getGroupSetting();
    }

    public LinkDao getReceiptSource() {
        return getRecords().getGroupLink();
    }

    /**
     * Shared files of private chats; getChatSearchSource returns the group-chat counterpart.
     */
    public CompositeStringTable getNotificationSource() {
        return getPolicy().getSharedFile();
    }

    public CompositeLongMapTable getCallSource() {
        return getRouter().getStickerClickCount();
    }

    public StringSetTable getAccountInfo() {
        return getCoordinator().getPendingDeleteFileUrlList();
    }

    public StringMapTable getSyncSource() {
        return getContactStore().getUrlMetadata();
    }

    /**
     * Returns the same remark-name table as getLifecycleState.
     */
    public CompositeStringTable getPrivacyMode() {
        return getTransport().getRemarkName();
    }

    public RoomCursorTable getSearchSource() {
        return getRecords().getSelfDestructSystemMessageCursor();
    }

    /**
     * getGroupMemberSource and getGroupMemberLoader return the same group info table.
     */
    public GroupMemberDao getGroupMemberSource() {
        return getTransport().getGroupInfo();
    }

    public GroupMemberDao getGroupMemberLoader() {
        return getTransport().getGroupInfo();
    }

    /**
     * Contact-card search over group chats, the same table as getEmojiGroup; getFileIndex gives
     * the private-chat one.
     */
    public ContactSearchDao getMediaSource() {
        return getMessageComponent().getContactCardMessageSearch();
    }

    /**
     * Same ignore-unread table as getAudioSource.
     */
    public RoomCursorListDao getEmojiLoader() {
        return getRecords().getIgnoreUnreadPacket();
    }

    /**
     * Stored remove-message packets from ChatStore, paired with getVideoLoader, which reads the
     * sending queue of PrivateChatStore.
     */
    public RemoveRecordDao getVideoSource() {
        return getRecords().getRemoveMessagePacket();
    }

    public RemoveRecordDao getVideoLoader() {
        return getSessionComponent().getSendingRemoveMessagePacket();
    }

    /**
     * Stored read packets; getFileLoader returns the pending sending queue instead.
     */
    public PendingSendDao getFileSource() {
        return getRecords().getMessageReadPacket();
    }

    public PendingSendDao getFileLoader() {
        return getSessionComponent().getSendingSetMessageReadPacket();
    }

    /**
     * Both location getters return the same sending conversation-read table.
     */
    public DialogistCursorDao getLocationSource() {
        return getSessionComponent().getSendingSetConvoReadPacket();
    }

    public DialogistCursorDao getLocationLoader() {
        return getSessionComponent().getSendingSetConvoReadPacket();
    }

    /**
     * Same clear-messages table as getAvatarSource; getContactLoader and getAvatarLoader also
     * share their sending table.
     */
    public RoomCursorDao getContactSource() {
        return getRecords().getClearMessagesPacket();
    }

    public RoomCursorDao getContactLoader() {
        return getSessionComponent().getSendingClearPacket();
    }

    /**
     * Private-chat text search; getGroupDao returns the group-chat text search.
     */
    public FtsContentDao getEmojiSource() {
        return getSearchTable().getTextMessageSearch();
    }

    public GroupCursorDao getMediaLoader() {
        return getRecords().getConversationReadPacket();
    }

    public CompositeStringTable getMediaIndex() {
        return getRecords().getSharedMedia();
    }

    public ContactSearchDao getFileIndex() {
        return getSearchTable().getContactCardMessageSearch();
    }

    /**
     * Private-chat user-card index; getGroupTable returns the group-chat one.
     */
    public CompositeLongMapTable getMuteSource() {
        return getSearchTable().getUserCardMessageIndex();
    }

    public CustomStickerDao getStickerSource() {
        return getRouter().getChatLink();
    }

    /**
     * Private-chat shared media; getMediaIndex returns the group-chat shared media.
     */
    public CompositeStringTable getSessionSource() {
        return getPolicy().getSharedMedia();
    }

    public CompositeStringTable getChatSearchSource() {
        return getRecords().getSharedFile();
    }

    public StringValueTable getChatPolicy() {
        return getContactStore().getSameMobileNumber();
    }

    public RoomCursorListDao getAudioSource() {
        return getRecords().getIgnoreUnreadPacket();
    }

    public RoomCursorListDao getAudioLoader() {
        return getSessionComponent().getSendingIgnoreUnreadPacket();
    }

    public RoomCursorDao getAvatarSource() {
        return getRecords().getClearMessagesPacket();
    }

    public RoomCursorDao getAvatarLoader() {
        return getSessionComponent().getSendingClearPacket();
    }

    /** Group remark names. */
    public CompositeStringTable getLifecycleState() {
        // Shares its table with getPrivacyMode.
        return getTransport().getRemarkName();
    }

    /** Group chats' last received message cursor. */
    public LongMapCache getPreferenceStore() {
        return getRecords().getLastReceivedMessageCursor();
    }

    /** Group members' message read cursors. */
    public CompositeLongMapTable getCursorStore() {
        return getRecords().getMemberMessageReadCursor();
    }

    /** Groups whose member read cursors are initialized. */
    public LongSetTable getRecordTable() {
        return getRecords().getMemberReadCursorInitialized();
    }

    /** Private chats' read cursor. */
    public LongMapCache getLongMapCache() {
        return getPolicy().getReadCursor();
    }

    /** Group chats' read cursor. */
    public LongMapCache getCounterCache() {
        return getRecords().getReadCursor();
    }

    /** Private chats' unread count not yet received. */
    public IntegerMapCache getSeenCache() {
        return getPolicy().getUnreceivedUnreadMessageCount();
    }

    /** Group chats' unread count not yet received. */
    public IntegerMapCache getCountCache() {
        return getRecords().getUnreceivedUnreadMessageCount();
    }

    /**
     * Contact table from the message store.
     */
    public LongSetTable getAccountTable() {
        return getProvider().getAppContact();
    }

    public CompositeLongMapTable getGroupTable() {
        return getMessageComponent().getUserCardMessageIndex();
    }

    public LongSetTable getMemberTable() {
        return getTransport().getMemberListInitialized();
    }

    public StringMapCache getStringMapCache() {
        return getProvider().getUserChannel();
    }

    public ContactDao getBlockSource() {
        return getProvider().getGroupSetting();
    }

    /**
     * Table of messages stored as unrecognized by the invisible-user store.
     */
    public MessageCacheDao getMessageCacheDao() {
        return getCoordinator().getUnrecognizedMessage();
    }

    public FtsContentDao getGroupDao() {
        return getMessageComponent().getTextMessageSearch();
    }

    public ContactSearchDao getEmojiGroup() {
        return getMessageComponent().getContactCardMessageSearch();
    }

    /**
     * The nested class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization makes that creation happen once.
     */
    public static class Holder {
        private static final ConversationComponents instance = new ConversationComponents();
    }

    public static ConversationComponents getInstance() {
        return Holder.instance;
    }

    private ConversationComponents() {
    }

    @Override
    protected PrivateChatSearchTable getSearchTable() {
        return PrivateChatSearchTable.getInstance();
    }

    public ContactStore getContactStore() {
        return ContactStore.getInstance();
    }

    /**
     * Returns the same store as getPolicy; it is private and backs the sending-queue getters.
     */
    private PrivateChatStore getSessionComponent() {
        return PrivateChatStore.getInstance();
    }
}
