/*
 * Stores and announces incoming private-chat messages. handleMessage sends blocked text messages
 * to decryptAndShow, which asks the crypto service to decrypt the body. Only on a successful
 * result does it store a muted conversation and dispatch it. Other messages are assembled, saved
 * and dispatched at once. In every case postMessageEvent then marks the chat read, whatever the
 * decrypt outcome.
 */
package app.chat.dispatch;

import core.common.base.lib.store.cipher.Result;
import core.common.base.lib.store.cipher.ResultCallback;
import app.chat.event3.PrivateChatInfo;
import app.chat.group.PrivateChatManager;
import app.chat.message.assembly.PrivateChatMessageAssembler;
import app.conversation.factory.PrivateMessageFactory;
import app.chat.message.handler.ChatMessageHandler;
import chat.conversation.PrivateConversation;
import app.chat.detail.GroupDetail;
import app.chat.type.ChatType;
import app.chat.type.ClientType;
import app.config4.AppConfig;
import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.log.AsyncLog;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.model.message.media.content.PrivateMessageContent;
import app.settings3.ConfigException;
import app.state.SettingsStore;
import app.sync.ContentStore;

public final class PrivateChatMessageHandler
        extends ChatMessageHandler {
    private void decryptAndShow(final PrivateChatInfo privateChatInfo) {
        try {
            // The current user id is used as both id arguments to decrypt.
            long userId = SettingsStore.getInstance().getUserId();
            // The title holds rich-text JSON, and its plain text is what gets decrypted.
            String bodyText = RichTextCodec.parse(privateChatInfo.getTitle()).getText();
            AppConfig.getInstance().getCryptoService().decrypt(userId, userId, bodyText, new ResultCallback(){

                @Override
                public void onResult(Result result) {
                    if (result.isSuccess()) {
                        String decryptedText = result.getContent();
                        TextMessage textMessage = new TextMessage(decryptedText);
                        // The decrypted text is rewrapped as TextMessage JSON and written back
                        // into the title, so the assembler below builds the conversation from
                        // plaintext.
                        privateChatInfo.setTitle(RichTextCodec.toJson(textMessage).toString());
                        PrivateConversation chatMessage = new PrivateChatMessageAssembler().assembleCtPrivateMessage(privateChatInfo);
                        // Decrypted messages are saved muted, unlike those on the plain path in
                        // handleMessage.
                        chatMessage.setMuted(true);
                        MessageRepository.getInstance().saveMessage(chatMessage);
                        PrivateChatMessageHandler.this.dispatchEvent(chatMessage);
                    } else {
                        // On failure nothing is stored or dispatched; only a log line with the
                        // event's ids is written.
                        AsyncLog.info("signal: decrypt forward message fail -roomId:" + privateChatInfo.getUpdatedAt() + " -uuid:" + privateChatInfo.getUuid() + " -cs:" + privateChatInfo.now());
                    }
                }
            });
        }
        catch (ConfigException configException) {
            // If the crypto service cannot be obtained, the stack trace is only printed, and the
            // message is neither stored nor shown.
            configException.printStackTrace();
        }
    }

    /**
     * Builds a second conversation from the same info and marks that chat read. The current user
     * is both ids, with private chat type, app client type and the conversation's own id.
     */
    private void postMessageEvent(PrivateChatInfo privateChatInfo) {
        PrivateConversation privateConversation = new PrivateChatMessageAssembler().assembleCtPrivateMessage(privateChatInfo);
        PrivateMessageContent privateMessageContent = PrivateMessageFactory.fromChatRecord(privateConversation);
        long userId = SettingsStore.getInstance().getUserId();
        long conversationId = privateConversation.getId();
        GroupDetail groupDetail = new GroupDetail(userId, userId, ChatType.PRIVATE_CHAT.getValue(), ClientType.APP.getValue(), conversationId, privateMessageContent);
        ChatManager.getInstance().markChatRead(groupDetail);
    }

    @Override
    protected PrivateChatManager getRecordStore() {
        return PrivateChatManager.getInstance();
    }

    @Override
    protected ContentStore getRepository() {
        return ContentStore.getInstance();
    }

    public void handleMessage(PrivateChatInfo privateChatInfo) {
        // Only messages flagged blocked whose index equals the text content type value go through
        // decryption.
        if (privateChatInfo.isBlocked() && privateChatInfo.getIndex() == MessageContent.ContentType.TEXT.getValue()) {
            this.decryptAndShow(privateChatInfo);
        } else {
            PrivateConversation privateConversation = new PrivateChatMessageAssembler().assembleCtPrivateMessage(privateChatInfo);
            MessageRepository.getInstance().saveMessage(privateConversation);
            this.dispatchEvent(privateConversation);
        }
        this.postMessageEvent(privateChatInfo);
    }

}
