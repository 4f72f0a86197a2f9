/*
 * Exposes single tables, caches and DAOs drawn from eight table groups supplied by subclasses:
 * private chat, group chat, private chat search, stickers, contacts, sticky conversations,
 * settings and my-group. Each final getter returns one member of one group, so the mapping is
 * fixed here and subclasses only choose the group objects. Getter names differ from the member
 * names they return, so read the body before picking one. Private-chat and group-chat getters
 * often return same-named members from different groups.
 */
package app.model2;

import app.cache.dao.FtsContentDao;
import app.cache.dao.MessageCacheDao;
import app.cache.dao.RoomTimestampDao;
import app.cache.dao2.RoomCursorTable;
import app.cache.dao3.BlacklistDao;
import app.cache.dao3.GroupAnnouncementDao;
import app.cache.dao3.GroupTagDao;
import app.cache.dao3.PrivateChatDao;
import app.cache.dao3.TagDao;
import app.cache.db.CompositeLongMapTable;
import app.cache.db.IntegerMapCache;
import app.cache.db.LongMapCache;
import app.cache.db.LongSetTable;
import app.cache.db.LongValueTable;
import app.cache.db.StringMapCache;
import app.cache.groupchat.GroupChatMessageDao;
import app.cache.groupchat.PrivateChatMessageDao;
import app.cache.store.error.base.RegistryAccessor;
import app.chat.store.ContactTable;
import app.chat.store.GroupChatTable;
import app.chat.store.MyGroupTable;
import app.chat.store.PrivateChatSearchTable;
import app.chat.store.PrivateChatTable;
import app.chat.store.SettingsTable;
import app.chat.store.StickerTable;
import app.chat.store.StickyConversationTable;

public abstract class AbstractDataAccessor extends RegistryAccessor {

    /**
     * Returns the GroupChatTable member message read cursor; getRetries returns the matching
     * initialized set, also from getRecords().
     */
    public final CompositeLongMapTable getTimeouts() {
        return getRecords().getMemberMessageReadCursor();
    }

    public final LongSetTable getRetries() {
        return getRecords().getMemberReadCursorInitialized();
    }

    /**
     * Reads MyGroupTable via getTransport(), as do getDescriptor, getBalance, getSpan and
     * getBound.
     */
    public final LongSetTable getSettings() {
        return getTransport().getMyGroup();
    }

    /**
     * From here through getCapacity each getter reads PrivateChatTable via getPolicy(). Many of
     * these members have namesakes in GroupChatTable, reached from getHeader through getLimit, so
     * pick the getter that matches the chat kind.
     */
    public final StringMapCache getDefaultRef() {
        return getPolicy().getRoomBackground();
    }

    public final StringMapCache getSecondaryRef() {
        return getPolicy().getBotKeyboard();
    }

    /**
     * Private-chat clear cursor; getBody returns the group-chat one.
     */
    public final LongMapCache getPrimaryMarker() {
        return getPolicy().getClearCursor();
    }

    public final PrivateChatDao getLocation() {
        return getPolicy().getSelfDestructKey();
    }

    /**
     * Private-chat draft; getTrailer returns the group-chat draft.
     */
    public final StringMapCache getOrderKey() {
        return getPolicy().getDraft();
    }

    /**
     * These three private-chat message cursors pair with getPayload, getSignature and getChecksum
     * on the group-chat side.
     */
    public final LongMapCache getBufferSize() {
        return getPolicy().getFirstReceivedMessageCursor();
    }

    public final LongMapCache getBufferLimit() {
        return getPolicy().getLastReceivedMessageCursor();
    }

    public final LongMapCache getBufferCap() {
        return getPolicy().getLastVibrateRequestMessageCursor();
    }

    /**
     * The self-destruct cursor is a RoomCursorTable, not a LongMapCache like the other cursors
     * here, so it has a different API.
     */
    public final RoomCursorTable getStats() {
        return getPolicy().getSelfDestructCursor();
    }

    /**
     * Private-chat message DAO; the group-chat counterpart is getCursor.
     */
    public final PrivateChatMessageDao getIndex() {
        return getPolicy().getPrivateChatKey();
    }

    /**
     * The opposite-read and read cursors for private chats; getLease and getWindow return the
     * group-chat ones.
     */
    public final LongMapCache getCounter() {
        return getPolicy().getOppositeReadCursor();
    }

    public final LongMapCache getTotal() {
        return getPolicy().getReadCursor();
    }

    public final StringMapCache getOwner() {
        return getPolicy().getRoom();
    }

    /**
     * Of these getters, only the private-chat side has a server-confirmed read cursor.
     */
    public final LongMapCache getCapacity() {
        return getPolicy().getServerConfirmedReadCursor();
    }

    /**
     * Both search getters read PrivateChatSearchTable via getSearchTable(): full-text message
     * content and the user card message index.
     */
    public final FtsContentDao getRequestLog() {
        return getSearchTable().getTextMessageSearch();
    }

    public final CompositeLongMapTable getAuditTrail() {
        return getSearchTable().getUserCardMessageIndex();
    }

    /**
     * These four getters and getSummary read StickerTable via getRouter(): sticker list, pack
     * list, pack, sticker and downloaded pack set.
     */
    public final LongValueTable getHandle() {
        return getRouter().getStickerList();
    }

    public final LongSetTable getPriority() {
        return getRouter().getStickerPackList();
    }

    public final StringMapCache getLabel() {
        return getRouter().getStickerPack();
    }

    public final StringMapCache getPath() {
        return getRouter().getSticker();
    }

    /**
     * The only getter that uses getSerializer(); it returns the sticky conversation DAO.
     */
    public final RoomTimestampDao getDefaults() {
        return getSerializer().getStickyConversation();
    }

    /**
     * ContactTable via getProvider() backs getRegistry, getOwnerSettings, getRoster and getMirror.
     */
    public final TagDao getRegistry() {
        return getProvider().getContactSearchIndex();
    }

    public final LongSetTable getOwnerSettings() {
        return getProvider().getAppContact();
    }

    /**
     * Group-chat unreceived unread count; getFeed returns the private-chat count from the
     * same-named member.
     */
    public final IntegerMapCache getSession() {
        return getRecords().getUnreceivedUnreadMessageCount();
    }

    public final BlacklistDao getRoster() {
        return getProvider().getContactKey();
    }

    public final IntegerMapCache getFeed() {
        return getPolicy().getUnreceivedUnreadMessageCount();
    }

    /**
     * getCoordinator() backs only this getter and getSchedule: bot settings and unrecognized
     * messages.
     */
    public final StringMapCache getMetadata() {
        return getCoordinator().getBotSettings();
    }

    public final MessageCacheDao getSchedule() {
        return getCoordinator().getUnrecognizedMessage();
    }

    public final StringMapCache getMirror() {
        return getProvider().getUserChannel();
    }

    public final LongSetTable getSummary() {
        return getRouter().getDownloadedStickerPack();
    }

    /**
     * Group index DAO from MyGroupTable.
     */
    public final GroupAnnouncementDao getDescriptor() {
        return getTransport().getGroupIndex();
    }

    /**
     * From here through getLimit each getter reads GroupChatTable via getRecords(), mirroring the
     * private-chat getters above.
     */
    public final StringMapCache getHeader() {
        return getRecords().getRoomBackground();
    }

    public final StringMapCache getFooter() {
        return getRecords().getBotKeyboard();
    }

    public final LongMapCache getBody() {
        return getRecords().getClearCursor();
    }

    public final StringMapCache getTrailer() {
        return getRecords().getDraft();
    }

    public final LongMapCache getPayload() {
        return getRecords().getFirstReceivedMessageCursor();
    }

    public final LongMapCache getSignature() {
        return getRecords().getLastReceivedMessageCursor();
    }

    public final LongMapCache getChecksum() {
        return getRecords().getLastVibrateRequestMessageCursor();
    }

    public final GroupChatMessageDao getCursor() {
        return getRecords().getGroupChatKey();
    }

    public final LongMapCache getLease() {
        return getRecords().getOppositeReadCursor();
    }

    public final LongMapCache getWindow() {
        return getRecords().getReadCursor();
    }

    /**
     * The chatting-user map has no private-chat counterpart among these getters.
     */
    public final LongMapCache getLimit() {
        return getRecords().getChattingUser();
    }

    /**
     * The last three getters read MyGroupTable: the member list cursor, the group cursor key DAO
     * and the member-list-initialized set.
     */
    public final LongMapCache getBalance() {
        return getTransport().getGroupMemberListCursor();
    }

    public final GroupTagDao getSpan() {
        return getTransport().getGroupCursorKey();
    }

    public final LongSetTable getBound() {
        return getTransport().getMemberListInitialized();
    }

    /**
     * Public, unlike the other seven group getters, so callers can reach the settings table
     * directly.
     */
    public abstract SettingsTable getCoordinator();

    /**
     * Each final getter above calls one of these on every access and caches nothing, so a subclass
     * that returns a new object each time yields a new object per call.
     */
    protected abstract PrivateChatSearchTable getSearchTable();

    protected abstract PrivateChatTable getPolicy();

    protected abstract StickerTable getRouter();

    protected abstract ContactTable getProvider();

    protected abstract StickyConversationTable getSerializer();

    protected abstract GroupChatTable getRecords();

    protected abstract MyGroupTable getTransport();

}
