/*
 * Gathers chat-level persistence behind one lazily built instance: string sets in the account-info
 * table, a LongSetTable, a message DAO, and four sub-stores created along with the manager. The
 * tables are reached through getRegistryAccessor, which StoreBase pins to the
 * ConversationComponents singleton, and are looked up again on each call. clearAll and isReady
 * both read the count kept by the cursor store. saveMessage routes encoded content to a private or
 * group sync manager by chat type.
 */
package app.data;

import app.cache.dao.MessageCacheDao;
import app.cache.db.LongSetTable;
import chat.conversation.ConversationItemInfo;
import app.chat.type.ChatType;
import app.db.migration.MigrationStep;
import app.db.migration.MigrationStepFactory;
import app.message.codec.MessageTypeDispatcher;
import app.messages.store.ItemSyncManager;
import app.messages.store.MessageSyncManager;
import app.model.convo.ChatConvo;
import c.h.b.l.chat.Chat;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class ChatManager extends StoreBase {

	/**
	 * Set once by ensureInstance and never reset afterwards.
	 */
	private static ChatManager	instance		= null;

	/**
	 * This store and the three below are created with the manager and returned as-is by their
	 * getters, so every caller shares the same objects.
	 */
	private final TagStore				cursorStore	= new TagStore();

	private final GroupMemberManager	memberStore	= new GroupMemberManager();

	private final EntryRepository				settingStore	= new EntryRepository();

	private final DetailRepository				draftStore		= new DetailRepository();

	private ChatManager() {}

	/**
	 * Synchronized so that concurrent first calls still create a single ChatManager; getInstance
	 * takes this lock on every call.
	 */
	private static synchronized void ensureInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
	}

	public static ChatManager getInstance() {
		ensureInstance();
		return instance;
	}

	private int getPendingCount() {
		return getCursorStore().getCount();
	}

	private LongSetTable getRemoteService() {
		return getRegistryAccessor().getSettings();
	}

	private MessageCacheDao getChatService() {
		return getRegistryAccessor().getSchedule();
	}

	/**
	 * Writes name into chatId's set in the account-info table; getUuids reads that set back and
	 * updateName removes from it.
	 */
	public void updateChatName(long chatId, String name) {
		getRegistryAccessor().getAccountInfo().putValue(chatId, name);
	}

	public void updateChatNames(long chatId, List<String> names) {
		getRegistryAccessor().getAccountInfo().putValues(chatId, names);
	}

	public void removeUuid(String uuid) {
		getCursorStore().remove(uuid);
	}

	/**
	 * Wraps the one message in a list so single and batch inserts share the insertOrReplaceAll
	 * path.
	 */
	public void insertMessage(long targetId, ChatConvo msg) {
		getChatService().insertOrReplaceAll(targetId, ImmutableList.of(msg));
	}

	public void insertMessages(long targetId, List<ChatConvo> msgs) {
		getChatService().insertOrReplaceAll(targetId, msgs);
	}

	/**
	 * Content is encoded to JSON before the type is checked, so encoding runs even for types that
	 * are then ignored. Private chats are saved through ItemSyncManager by uuid; group chats go
	 * through MessageSyncManager with the group's chat id, which requires m to be a Chat instance
	 * or the cast throws ClassCastException. A null chat type makes the switch throw
	 * NullPointerException.
	 */
	public void saveMessage(long targetId, ConversationItemInfo m) {
		String uuid = m.getUuid();
		ChatType type = m.getChatType();

		String json = MessageTypeDispatcher.encode(m.getContent()).toString();

		switch (type) {

			case PRIVATE_CHAT:
				ItemSyncManager.getInstance().saveText(targetId, uuid, json);
				break;
			case GROUP_CHAT:
				MessageSyncManager.getInstance().setStrings(targetId, ((Chat) m).getChatId(), uuid, json);
				break;
			default:
				break;

		}
	}

	/**
	 * Reads the cursor store's count, runs each MigrationStep returned for that count in list
	 * order, and only then writes 12 through setVersion. If a step throws, the version is not
	 * written.
	 */
	public void clearAll() {
		int pendingCount = getPendingCount();
		List<MigrationStep> steps = MigrationStepFactory.stepsForVersion(pendingCount);
		for (MigrationStep step : steps) {
			step.migrate();
		}
		int finalVersion = 12;
		getCursorStore().setVersion(finalVersion);
	}

	/**
	 * Writes values into roomId's set in the LongSetTable through putValues, the same call
	 * removeIdList makes.
	 */
	public void deleteMessages(long roomId, Collection<Long> values) {
		getRemoteService().putValues(roomId, values);
	}

	/**
	 * True for any count other than 12.
	 */
	public boolean isReady() {
		return getPendingCount() != 12;
	}

	/**
	 * Resets roomId's whole set in the LongSetTable.
	 */
	public void deleteItem(long roomId) {
		getRemoteService().resetTable(roomId);
	}

	/**
	 * Deletes group-chat rows through deleteByRoom with both ids; updatePrivateState makes the
	 * same call for private chats.
	 */
	public void updateGroupState(long chatId, long chatId2) {
		getChatService().deleteByRoom(chatId, ChatType.GROUP_CHAT, chatId2);
	}

	/**
	 * Same as updateGroupState but bounded by exclusiveMinGid through deleteUpToCursor;
	 * updatePrivateStateWith is the private-chat twin.
	 */
	public void updateGroupStateWith(long chatId, long chatId2, long exclusiveMinGid) {
		getChatService().deleteUpToCursor(chatId, ChatType.GROUP_CHAT, chatId2, exclusiveMinGid);
	}

	/**
	 * Wraps the single uuid in a set for the batch delete.
	 */
	public void removeByUuid(long chatId, String uuid) {
		getChatService().deleteByUuids(chatId, ImmutableSet.of(uuid));
	}

	public void updatePrivateState(long chatId, long chatId2) {
		getChatService().deleteByRoom(chatId, ChatType.PRIVATE_CHAT, chatId2);
	}

	public void updatePrivateStateWith(long chatId, long chatId2, long exclusiveMinGid) {
		getChatService().deleteUpToCursor(chatId, ChatType.PRIVATE_CHAT, chatId2, exclusiveMinGid);
	}

	public ImmutableList<String> getUuids(long chatId) {
		return getRegistryAccessor().getAccountInfo().getAllValues(chatId);
	}

	public GroupMemberManager getMemberManager() {
		return memberStore;
	}

	public ImmutableList<Long> getIds(long chatId) {
		return getRemoteService().getAllValues(chatId);
	}

	public TagStore getCursorStore() {
		return cursorStore;
	}

	public String getLastUuid() {
		return getCursorStore().getLatestUuid();
	}

	public EntryRepository getSettingStore() {
		return settingStore;
	}

	public DetailRepository getDraftStore() {
		return draftStore;
	}

	/**
	 * Deletes the given values from chatId's set in the LongSetTable.
	 */
	public void updateIds(long chatId, Set<Long> values) {
		getRemoteService().deleteValues(chatId, values);
	}

	/**
	 * Deletes one string from chatId's account-info set; updateNames deletes a list.
	 */
	public void updateName(long chatId, String uuid) {
		getRegistryAccessor().getAccountInfo().deleteValue(chatId, uuid);
	}

	public void updateNames(long chatId, List<String> names) {
		getRegistryAccessor().getAccountInfo().deleteValues(chatId, names);
	}

	public void removeIdList(long chatId, List<Long> ranges) {
		getRemoteService().putValues(chatId, ranges);
	}
}
