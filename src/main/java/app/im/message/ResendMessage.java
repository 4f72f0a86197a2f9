package app.im.message;

import app.chat.detail.PrivateChatDetail;
import app.chat.type.ChatType;
import app.cache.entry.factory.EntryConverter;
import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.im.tagging.Tag;
import app.im.tagging.TagGroup;
import app.message.model.MessageContent;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigRegistry;
import app.settings3.FileUtils;
import app.state.SettingsStore;
import app.sync.message.MessageRequestBuilder;
import app.sync.message.PcSyncMessages;
import chat.conversation.PrivateConversation;
import com.google.common.base.Optional;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;

/**
 * Builds a "RESEND" payload from a TagGroup. For each tag, the stored private message with that
 * uuid is looked up and sent back as a full record under "rptm", along with the tag's id, its
 * label and the message's row id as "prid". The entries go under "message" with the current user
 * id, the group name and the private-chat "rmtp". Unlike RequestResend, no "platform" is set.
 */
@Code("RESEND")
public final class ResendMessage extends SocketProtocol {

    private TagGroup request;

    public ResendMessage(TagGroup request) {

        this.request = request;
    }

    /**
     * Turns one stored message into a record: it refreshes the sender's title and name, converts
     * the message with EntryConverter, then adds the receiver, the nickname, the body, the signal
     * and the user fields.
     */
    private Config buildMessageBody(String uuid) {

        Optional<PrivateConversation> message = MessageRepository.getInstance().findByUuid(uuid);
        if (!message.isPresent()) {
            // If no message matches the uuid, an empty record is returned instead of null, so the
            // entry still gets an "rptm".
            return new FileUtils().build();
        }
        // These setters change the object found in the repository, and they run before the
        // conversion so that the converted detail sees the new title and name.
        message.get().setDescription(ChatManager.getInstance().getSessionTitle(message.get().getSenderId()));
        message.get().setName(ChatManager.getInstance().getSessionInfo(message.get().getSenderId()).getDisplayName());

        PrivateChatDetail messageField = EntryConverter.convertEntry(message.get());

        // The receiver is the other side of the conversation: the chat id when we own it, else ourselves.
        long shadowReceiverId = message.get().getSenderId() == SettingsStore.getInstance().getUserId() ? message.get().getChatId() : SettingsStore.getInstance().getUserId();
        FileUtils payload = new FileUtils(MessageRequestBuilder.buildRequest(messageField));
        // Worked example: if our id is 5 and the sender is 5 with chat id 9, this is 9; if the
        // sender is 7, it is 5.
        payload.putLong("mstuid", shadowReceiverId);
        payload.putNullableString("pruuid", messageField.getNickname().orNull());

        PcSyncMessages.addMessageBody(payload, messageField);
        PcSyncMessages.addSignal(payload, messageField);
        PcSyncMessages.addUserFields(payload, messageField);

        Config record = payload.build();

        MessageContent content = messageField.getInfo();
        // A SYSTEM message is cast to GroupMessage, so any other SYSTEM class would throw
        // ClassCastException.
        if (MessageContent.ContentType.SYSTEM == content.getContentType()) {

            // Screenshot notices in self-destruct mode also carry their action type.
            GroupMessage messageContent = (GroupMessage) content;
            GroupEventType type = messageContent.getActionType();
            if (type == GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE) {

                record.put("tp", messageContent.getActionType().getValue());
            }
        }

        return record;
    }

    /**
     * Returns the stored message's id, or -1 when no message has this uuid, so "prid" is always
     * present.
     */
    private long getPrid(String uuid) {

        Optional<PrivateConversation> message = MessageRepository.getInstance().findByUuid(uuid);
        if (message.isPresent()) {
            return message.get().getId();
        }

        return -1;
    }

    private Config buildResendRequest() {

        ConfigArray list = ConfigRegistry.createArray();
        for (Tag tag : request.getTags()) {

            FileUtils payload = new FileUtils();
            payload.putString("uuid", tag.getId());
            payload.putString("content", tag.getLabel());
            // getPrid and buildMessageBody each search the repository for the same uuid, so each
            // tag costs two lookups.
            payload.putLong("prid", getPrid(tag.getId()));
            payload.putConfig("rptm", buildMessageBody(tag.getId()));
            list.put(payload.build());
        }

        FileUtils payload = new FileUtils();
        payload.putLong("msuid", SettingsStore.getInstance().getUserId());
        payload.putString("mstuid", request.getName());
        payload.putList("message", list);
        payload.putValue("rmtp", ChatType.PRIVATE_CHAT.getValue());

        return payload.build();
    }

    @Override
    protected Config buildPayload() {
        return buildResendRequest();
    }

}
