/*
 * Takes private-chat entries from the server and runs each one through a fixed pipeline:
 * acknowledge, forward, store and handle, then handling by content type, then event dispatch. A
 * blocked entry whose index is TEXT is first decrypted asynchronously. The crypto callback
 * rewrites the entry title as plain TextMessage JSON and only then calls dispatchMessage, so for
 * those entries the whole pipeline runs inside the callback. A decrypted entry is also
 * re-encrypted for the PC client after local dispatch. All stores are reached through their
 * singletons, and the receiver itself holds no state.
 */
package app.chat.receive;

import app.chat.cache.ChatMessageMapper;
import app.model.message.media.content.PrivateMessageContent;
import chat.conversation.PrivateConversation;
import app.chat.detail.GroupSummary;
import app.chat.event.card.CardEvent;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.chat.event3.MemberEvent;
import app.chat.event3.PrivateChatInfo;
import app.chat.group.PrivateChatManager;
import app.chat.list.ConversationStore;
import app.chat.mapping.message.ConversationMessageFactory;
import app.chat.message.assembly.PrivateChatMessageAssembler;
import app.chat.message.handler.ChatMessageHandler;
import app.chat.personal.PersonalCardChat;
import app.chat.search.CardSender;
import app.chat.type.ClientType;
import app.cache.entry.factory.EntryFactory;
import core.common.base.lib.store.cipher.Result;
import core.common.base.lib.store.cipher.ResultCallback;
import app.config4.AppConfig;
import app.conversation.factory.PrivateMessageFactory;
import app.event.bus.ChatEventBus;
import app.facade.ChatManager;
import app.im.tagging.Tag;
import app.im.tagging.TagGroup;
import app.log.AsyncLog;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.messages.store.ItemSyncManager;
import app.model.message.MessageModel;
import app.settings3.ConfigException;
import app.state.SessionState;
import app.state.SettingsStore;
import app.sync.ChatStore;
import app.sync.ContentStore;
import app.sync.pending.PendingSyncStrings;
import app.sync.state2.ChangeSync;
import im.group.event.GroupMessage;

import java.util.ArrayList;

/**
 * Binds the inherited handler to the private-chat stores by returning the PrivateChatManager and
 * ContentStore singletons from its overrides.
 */
public final class MessageReceiver extends ChatMessageHandler {

    /**
     * Records the screenshot in the record store under the conversation's chat id and server id.
     */
    private void handleScreenshotTaken(PrivateConversation conversation) {
        getRecordStore().onScreenshotTaken(conversation.getChatId(), conversation.getServerId());
    }

    /**
     * The content is cast to GroupMessage without a check, so this must only be reached for SYSTEM
     * content; any action type other than the three listed has no effect.
     */
    private void handleSystemMessage(PrivateConversation conversation) {
        GroupMessage groupMessage = (GroupMessage) conversation.getContent();
        switch (groupMessage.getActionType()) {
            case SELF_DESTRUCT_MODE_ENABLED:
                onSelfDestructEnabled(conversation);
                break;
            case SELF_DESTRUCT_MODE_DISABLED:
                onSelfDestructDisabled(conversation);
                break;
            case SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE:
                handleScreenshotTaken(conversation);
                break;
        }
    }

    /**
     * Only incoming user-to-user vibrations pass this check. The chat id and sequence are recorded
     * in the vibration store.
     */
    private void handleVibration(PrivateConversation conversation) {
        if (isUserVibrate(conversation)) {
            // The counter is keyed by the current user id, the chat id and the server id.
            ItemSyncManager.getInstance().incrementCount(SettingsStore.getInstance().getUserId(), conversation.getChatId(), conversation.getServerId());
        }
    }

    /**
     * The four shared steps work on the raw entry, and only afterwards is it assembled into a
     * PrivateConversation. So the type-specific handling sees whatever title the entry holds at
     * this point, which for a blocked text entry is the decrypted text or the failure text.
     */
    private void dispatchMessage(PrivateChatInfo entry) {
        this.acknowledge(entry);
        this.forwardMessage(entry);
        this.storeMessage(entry);
        this.handleMessage(entry);
        // 在完成以上处理逻辑后，根据消息内容类型不同再做明细处理
        PrivateConversation conversation = new PrivateChatMessageAssembler().assembleCtPrivateMessage(entry);
        // Content types not listed here skip type-specific handling but still reach postProcess.
        switch (conversation.getContent().getContentType()) {
            case TEXT:
            case IMAGE:
            case FILE:
            case AUDIO_FILE:
                // Text, image, file and audio messages are handed to CardSender in serialized
                // form.
                getMessageStore().sendSerialized(conversation);
                break;
            case PERSONAL_CARD:
                this.handlePersonalCard(conversation);
                break;
            case SYSTEM:
                this.handleSystemMessage(conversation);
                break;
            case VIBRATION:
                this.handleVibration(conversation);
                break;
        }
        this.postProcess(conversation);
    }

    /**
     * Applies the record change for the initiator, applies the entry update, and makes sure the
     * initiator is known as a contact before the message is stored.
     */
    private void acknowledge(PrivateChatInfo entry) {
        ChangeSync.getInstance().applyRecordChange(entry.getInitiator());
        this.applyUpdate(entry);
        this.ensureContact(entry.getInitiator());
    }

    /**
     * The isMuted check on the uuid chooses between the first-save path and the duplicate path. On
     * first save, the mapped message is saved, a conversation-list entry is added, and, if a
     * description is present, a chat record is saved with the initiator id passed both as the peer
     * and as the last argument.
     */
    private void storeMessage(PrivateChatInfo eventInfo) {
        String uuid = eventInfo.getUuid();
        PrivateChatManager recordStore = getRecordStore();
        boolean recordExists = recordStore.isMuted(eventInfo.getUuid());
        if (!recordExists) {
            recordStore.saveMessage(ChatMessageMapper.fromServerEntry(eventInfo));
            this.persist(eventInfo);
            if (eventInfo.getDescription().isPresent()) {
                ChatStore.getInstance().saveChatRecord(
                        eventInfo.getChatType(), eventInfo.getInitiator().getEntityId(), eventInfo.getDescription().get(), uuid,
                        eventInfo.getInitiator().getEntityId()
                );
            }
        } else {
            // 记录已存在时，仅更新我方发出的震动消息的状态
            if (eventInfo.getInitiator().getEntityId() == this.getSelfId()
                    && eventInfo.getIndex() == MessageContent.ContentType.VIBRATION.getValue()
                    && eventInfo.getCount() == VibrationType.USER_VIBRATE_USER.getValue()) {
                // Example: an entry sent by this user, with index VIBRATION and count
                // USER_VIBRATE_USER, that takes the duplicate path has its status set to
                // SERVER_RECEIVED; any other duplicate is left untouched.
                long roomId = eventInfo.getChatId();
                long sequence = eventInfo.now();
                long updatedAt = eventInfo.getTimestamp();
                recordStore.updateEntry(
                        eventInfo.getUpdatedAt(), eventInfo.getUuid(), eventInfo.getTimestamp(), eventInfo.now(),
                        MessageModel.Status.SERVER_RECEIVED
                );
                // The record store update is keyed by updatedAt, while pending sync gets the chat
                // id, with now() as the sequence and the timestamp as updatedAt.
                PendingSyncStrings.getInstance().storeEvent(roomId, eventInfo.getUuid(), MessageModel.Status.SERVER_RECEIVED, sequence, updatedAt);
            }
        }
    }

    /**
     * The superclass event dispatch runs first, then the chat event bus.
     */
    private void postProcess(PrivateConversation conversation) {
        super.dispatchEvent(conversation);
        ChatEventBus.getInstance().dispatch(conversation);
    }

    /**
     * A ConfigException while building the conversation entry is only logged, so storeMessage
     * still goes on to save the chat record.
     */
    private void persist(MemberEvent entry) {
        try {
            ConversationStore.getInstance().addGroupInfo(ConversationMessageFactory.fromRemoteMessage(entry));
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
    }

    /**
     * The entry title is rich text whose root text is the token to decrypt, with the session of its
     * sender (as HM and RESEND decrypt). The callback replaces the entry content with a plain
     * TextMessage in both outcomes, so dispatchMessage always sees readable text. If the title does
     * not parse, the entry is dispatched with the key failure text.
     */
    private void decrypt(PrivateChatInfo info) {
        try {
            String title = info.getTitle();
            String token = RichTextCodec.parse(title).getText();
            long senderId = info.getInitiator().getEntityId();
            // The sender id is passed as both id arguments.
            AppConfig.getInstance().getCryptoService().decrypt(senderId, senderId, token, new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    if (!result.isSuccess()) {
                        // 处理解密失败的情况
                        ItemSyncManager.getInstance().getStore().markEncrypted(info.getUuid());
                        ArrayList<Tag> uuids = new ArrayList<>();
                        uuids.add(new Tag(info.getUuid()));
                        // The resend is asked of the sender, the same id the log line prints as
                        // roomId.
                        TagGroup tagGroup = new TagGroup(String.valueOf(senderId), uuids);
                        // Posts a resend notice holding a single tag with this entry's uuid.
                        PrivateChatManager.getInstance().postGroupNotice(tagGroup);
                        AsyncLog.info(
                                "signal: tm message decrypt fail -roomId:" + senderId
                                        + " -uuid:" + info.getUuid() + " -cs:" + info.now()
                        );
                        TextMessage textMessage = new TextMessage(getKeyFailureText());
                        info.setTitle(RichTextCodec.toJson(textMessage).toString());
                        // The failure text is dispatched like any received text, so the user sees
                        // a placeholder message.
                        dispatchMessage(info);
                    } else {
                        // 解密成功的情况下，展示解密结果，同时转发消息给PC端
                        TextMessage textMessage = new TextMessage(result.getContent());
                        info.setTitle(RichTextCodec.toJson(textMessage).toString());
                        dispatchMessage(info);
                        // Forwarding runs after dispatch; it overwrites the title again, but local
                        // handling has already used the plaintext.
                        forwardToPc(info, result.getContent());
                    }
                }
            });
        } catch (ConfigException e) {
            // If the title cannot be parsed, no callback is registered and the failure text is
            // dispatched straight away.
            AsyncLog.exception(e);
            info.setTitle(RichTextCodec.toJson(new TextMessage(getKeyFailureText())).toString());
            dispatchMessage(info);
        }
    }

    /**
     * Re-encrypts the plaintext with the current user id in both id arguments. On success it
     * overwrites the entry content with the new result and hands a PC-targeted summary to
     * ChatManager. Failure is only logged.
     */
    private void forwardToPc(PrivateChatInfo info, String token) {
        long userId = SettingsStore.getInstance().getUserId();
        AppConfig.getInstance().getCryptoService().encryptForPc(userId, userId, token, tmResult -> {
            if (tmResult.isSuccess()) {
                // The entry is reassembled from the re-encrypted title, so the PC summary carries
                // the new result rather than the plaintext.
                info.setTitle(RichTextCodec.toJson(new TextMessage(tmResult.getContent())).toString());
                PrivateConversation conversation = new PrivateChatMessageAssembler().assembleCtPrivateMessage(info);
                PrivateMessageContent content = PrivateMessageFactory.fromGroupRecord(conversation);
                // The summary is tagged with the PC client type value before it is passed to
                // ChatManager.deleteChat.
                GroupSummary summary = EntryFactory.createEntry(ClientType.PC.getValue(), conversation, content);
                ChatManager.getInstance().deleteChat(summary);
            } else {
                AsyncLog.info(
                        "signal: forward encrypt message to pc fail -roomId:" + info.getUpdatedAt()
                                + " -uuid:" + info.getUuid() + " -cs:" + info.now()
                );
            }
        });
    }

    /**
     * Chooses the failure text by session language: simplified Chinese, traditional Chinese and
     * Japanese have their own text, and every other language gets English.
     */
    private String getKeyFailureText() {
        switch (SessionState.getInstance().getLanguage()) {
            case CHINESE_ZH:
                return "有一条消息密钥获取失败。\n了解更多";
            case CHINESE_ZH_HANT:
                return "有一條消息金鑰獲取失敗。\n了解更多";
            case JAPANESE:
                return "メッセージキー取得の失敗があった。\n詳細を見る";
            default:
                return "A message key acquisition failed.\nLearn more";
        }
    }

    @Override
    protected PrivateChatManager getRecordStore() {
        return PrivateChatManager.getInstance();
    }

    @Override
    protected ContentStore getRepository() {
        return ContentStore.getInstance();
    }

    /**
     * CardSender is used both for serialized media sends and for storing cards.
     */
    private CardSender getMessageStore() {
        return CardSender.getInstance();
    }

    /**
     * Evaluation stops at the first false condition, so the cast to VibrationEvent only happens
     * once the content type is known to be VIBRATION; only incoming messages qualify.
     */
    private boolean isUserVibrate(PrivateConversation conversation) {
        MessageContent content = conversation.getContent();
        return MessageModel.Direction.IN == conversation.getDirection()
                && MessageContent.ContentType.VIBRATION == content.getContentType()
                && VibrationType.USER_VIBRATE_USER == ((VibrationEvent)content).getVibrationType();
    }

    /**
     * Content is cast to CardEvent. A USER_CARD is also cast to PersonalCardChat and only its id
     * is recorded against the chat and server ids, a CONTACT_CARD is saved whole, and other card
     * types are ignored.
     */
    private void handlePersonalCard(PrivateConversation conversation) {
        switch (((CardEvent) conversation.getContent()).getCardType()) {
            case USER_CARD:
                PersonalCardChat card = (PersonalCardChat) conversation.getContent();
                this.getMessageStore().replace(conversation.getChatId(), conversation.getServerId(), card.getId());
                break;
            case CONTACT_CARD:
                this.getMessageStore().saveCard(conversation);
                break;
        }
    }

    /**
     * Delegates to the record store, keyed by chat id and server id.
     */
    private void onSelfDestructDisabled(PrivateConversation conversation) {
        this.getRecordStore().onSelfDestructDisabled(conversation.getChatId(), conversation.getServerId());
    }

    private void onSelfDestructEnabled(PrivateConversation conversation) {
        this.getRecordStore().onSelfDestructEnabled(conversation.getChatId(), conversation.getServerId());
    }

    /* 消息接收处理入口 */
    public void onMessageReceived(PrivateChatInfo entry) {
        // 针对`加密消息`走单独的解密处理
        if (entry.isBlocked() && entry.getIndex() == MessageContent.ContentType.TEXT.getValue()) {
            // Only blocked entries whose index is TEXT go through decryption; blocked entries of
            // any other type are dispatched as they are.
            decrypt(entry);
        } else {
            dispatchMessage(entry);
        }
    }

}
