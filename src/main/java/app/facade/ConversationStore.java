/*
 * Lazily created singleton facade over the ChatStore singleton for message lookups, session lists
 * and session updates. The readers return the store's Optional or ImmutableList values, except
 * listContacts, which converts the store's chats through ItemListResolver. The write methods
 * validate their arguments with Guava Preconditions before anything reaches the store, so a
 * rejected call changes nothing.
 */
package app.facade;

import app.cache.convert.ItemListResolver;
import app.chat.model.message.TypedText;
import app.chat.model.message.TypedTimedText;
import app.conversation.summary.ParticipantView;
import app.core.client.feature.data.model.stamp.record.MediaRecord;
import app.order.model.ItemList;
import app.sync.ChatStore;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public final class ConversationStore {

    private ConversationStore() {}

    private static class Holder {
        private static final ConversationStore INSTANCE = new ConversationStore();
    }

    public static ConversationStore getInstance() {
        return Holder.INSTANCE;
    }

    private ChatStore getStore() {
        return ChatStore.getInstance();
    }

    /**
     * @param messageId 消息Id
     * */
    public Optional<TypedText> findMessageOptional(long messageId) {
       return  getStore().getChatTypedText(messageId);
    }

    public Optional<TypedTimedText> findTagInfo(long id) {
        return  getStore().getChatInfo(id);
    }

    /**
     * @param sessionId session Id
     * */
    public ImmutableList<ItemList> listMembers(long sessionId) {
        return  getStore().fetchChatInfo(sessionId);
    }

    public ImmutableList<ParticipantView> listContacts() {
        // The store's chat list is converted into participant views by
        // ItemListResolver.resolveItems.
        return ItemListResolver.resolveItems(getStore().listChats());
    }

    public ImmutableList<ItemList> listAllSessions() {
        return  getStore().fetchAllChats();
    }

    /**
     * @param sessionId session Id
     * */
    public boolean isActive(long sessionId) {
        return  getStore().isChatPresent(sessionId);
    }

    /**
     * @param subj 不能为空
     * */
    public void submitTitle(String subj) {
        // A null subj throws NullPointerException from isEmpty, an empty one throws
        // IllegalArgumentException, and whitespace-only text passes.
        Preconditions.checkArgument(!subj.isEmpty());
         getStore().sendChatMessage(subj);
    }

    public Cancelable submitSendRequest(UploadCallback listener) {
        return  getStore().requestChatSync(listener);
    }

    public void clearAll() {
         getStore().syncChats();
    }

    /**
     * @param sessionId session Id，必须大于0
     * @param recordInfo 不能为null
     * */
    public void updateSession(long sessionId, String title, int flag, MediaRecord.RecordInfo recordInfo) {
        // A zero or negative id, or a null recordInfo, throws IllegalArgumentException; the title
        // and flag are not checked, so a null or empty title reaches the store.
        Preconditions.checkArgument(0L < sessionId);
        Preconditions.checkArgument(recordInfo != null);
         getStore().requestChatUpdate(sessionId, title, flag, recordInfo);
    }

    /**
     * @param sessionId session Id，必须大于0
     * @param newName   新的session名
     * @param recordInfo 不能为null
     * */
    public void updateSessionName(long sessionId, String newName, MediaRecord.RecordInfo recordInfo) {
        // Same checks as updateSession; newName is passed through unchecked.
        Preconditions.checkArgument(0L < sessionId);
        Preconditions.checkArgument(recordInfo != null);
         getStore().requestChatUpdateDefault(sessionId, newName, recordInfo);
    }

    public void refresh() {
         getStore().checkChatDue();
    }
}
