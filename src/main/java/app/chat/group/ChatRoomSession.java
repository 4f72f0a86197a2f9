package app.chat.group;

import app.avchat.task.AvChatEndTask;
import app.avchat.task.AvChatRequestTask;
import app.cache.base.RootDelegate;
import app.chat.type.ChatType;
import app.im.clear.MessageClearMode;
import app.message.model.MessageContent;
import app.model.item.ItemStore;
import app.model.message.chat.ChatMessage;
import app.model.message.chat.GroupMessage;
import app.net.protocol.socket.SocketProtocol;
import app.session.SessionBase;
import app.state.SettingsStore;
import app.sync.ChatSettingsManager;

import chat.conversation.ConversationItemInfo;

import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

/**
 * Base of the group and private chat managers: the chat type each one serves, the signed-in
 * user every stored row is scoped to, and the socket the managers send their requests over.
 */
public abstract class ChatRoomSession implements ItemStore {

    protected abstract ChatType getChatType();

    /**
     * The stored messages of the chat type, kept per signed-in user.
     */
    protected abstract RootDelegate getRepository();

    /**
     * Uuids of the chat's read self-destructing messages from msgId on; empty when there are none.
     */
    public ImmutableSet<String> getTagsFor(long chatId, long msgId) {
        return getRepository().getTags(getSelfId(), chatId, msgId);
    }

    /**
     * Removes the chat's messages with the given uuids (read self-destructing messages).
     */
    public void updateTags(long chatId, ImmutableSet<String> tags) {
        getRepository().addTags(getSelfId(), chatId, tags);
    }

    public abstract void onChatOpened(long chatId);

    public abstract void onChatClosed(long chatId);

    public abstract void onChatReset(long chatId);

    /**
     * Clears the chat's messages; the conversation stays.
     */
    public abstract void onRemoved(long chatId);

    /**
     * Removes the conversation and keeps its messages.
     */
    public abstract void onRestored(long chatId);

    /**
     * Removes the conversation together with its messages.
     */
    protected abstract void removeChat(long chatId);

    public abstract int getTotalCount(long chatId);

    public abstract int getCount(long chatId);

    public abstract boolean isMarked(long chatId);

    public abstract boolean isMuted(long chatId);

    /*
     * The ItemStore names of the members above, under which the facades reach both managers.
     */

    @Override
    public void archiveItem(long chatId) {
        onChatClosed(chatId);
    }

    @Override
    public void removeItem(long chatId) {
        onChatReset(chatId);
    }

    @Override
    public void clearItem(long chatId) {
        onRemoved(chatId);
    }

    @Override
    public void deleteItem(long chatId) {
        onRestored(chatId);
    }

    @Override
    public int countItems(long chatId) {
        return getTotalCount(chatId);
    }

    @Override
    public int getStatus3(long chatId) {
        return getCount(chatId);
    }

    @Override
    public boolean hasItem(long chatId) {
        return isMarked(chatId);
    }

    @Override
    public boolean isLocked(long chatId) {
        return isMuted(chatId);
    }

    /**
     * Drops the chat's cached entry, so the next read loads it again.
     */
    public abstract void removeFromCache(long chatId);

    /**
     * Applies a chat clear the server reports (the facades' pushUpdate): KEEP_MESSAGES removes
     * the conversation, any other mode clears its messages.
     */
    public void handleResult(long chatId, MessageClearMode mode) {
        if (MessageClearMode.KEEP_MESSAGES == mode) {
            onRestored(chatId);
        } else {
            onRemoved(chatId);
        }
    }

    public abstract void clearCache(long chatId);

    /**
     * Marks the chat's stored messages deleted.
     */
    public void deleteMessageLocally(long chatId) {
        getRepository().reset(getSelfId(), chatId);
    }

    /**
     * A self-destruct system message (turned on, turned off, screenshot taken) at the given
     * sequence of the chat, recorded as a room event.
     */
    public void onSelfDestructEnabled(long chatId, long sequence) {
        getRepository().recordStart(getSelfId(), chatId, sequence);
    }

    public void onSelfDestructDisabled(long chatId, long sequence) {
        getRepository().recordEnd(getSelfId(), chatId, sequence);
    }

    public void onScreenshotTaken(long chatId, long sequence) {
        getRepository().recordScreenshot(getSelfId(), chatId, sequence);
    }

    /**
     * The screenshot notice at noticeSequence of the chat was confirmed by the server as
     * sequence.
     */
    public void notifyScreenshotTaken(long chatId, long noticeSequence, long sequence) {
        getRepository().recordTiming(getSelfId(), chatId, noticeSequence, sequence);
    }

    /**
     * The chat's stored read position, compared with an incoming sequence before a read receipt.
     */
    public abstract long getLongValue(long chatId);

    public abstract Set<Long> findMessageIds(long chatId, String keyword);

    /**
     * Stores a system notice in the chat (uuid, inviter, time and notice kind).
     */
    protected abstract void addNotice(ChatType type, long chatId, String uuid, long inviter, long time, int kind);

    /**
     * Deletes the chat's cached messages (the chat was opened).
     */
    protected void deleteMessagesOfType(ChatType type, long chatId) {
        getRepository().deleteCachedRoom(getSelfId(), type, chatId);
    }

    /**
     * Deletes the chat's cached messages up to its stored read position (the chat was closed).
     */
    protected void clearChatOfType(ChatType type, long chatId) {
        getRepository().deleteCachedUpTo(getSelfId(), type, chatId, getLongValue(chatId));
    }

    /**
     * Records the chat screens of this chat type opening and closing.
     */
    protected final ChatNavigator getNavigator() {
        return new ChatNavigator(getChatType());
    }

    /**
     * The marked (open) chats of both chat types.
     */
    protected final ChatSettingsManager getChatMarkStore() {
        return ChatSettingsManager.getInstance();
    }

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

    /**
     * The chat's stored messages whose content type is among types (the facades' type searches).
     */
    public List<? extends ConversationItemInfo> listRowsByType(long chatId, ImmutableSet<MessageContent.ContentType> types) {
        return getRepository().listEntries(getSelfId(), chatId, types);
    }

    /**
     * Ends the call of the chat the message names (the facades' saveAttachment/saveBatch).
     */
    public void saveAttachment(ChatMessage message) {
        submitRequest(new AvChatEndTask(message));
    }

    /**
     * Asks the group for a call (PageFacade.saveReminder).
     */
    public void saveReminder(GroupMessage request) {
        submitRequest(new AvChatRequestTask(request));
    }
}
