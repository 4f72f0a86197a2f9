/*
 * Builds PrivateConversation entities from cached StateChangeEvent messages and from
 * PrivateChatInfo messages. The cached path takes its direction from the message type and uses the
 * duration field as chat id. It lets a decode ConfigException escape. The PrivateChatInfo path
 * derives direction by comparing the initiator with the stored user id and picks the peer as chat
 * id. It logs conversion failures instead. Both paths finish by filling contact and conversation
 * info from ContactInfoFiller and ConversationInfoFiller.
 */
package app.chat.message.assembly;

import app.message.codec.MessageTypeDispatcher;
import app.message.convert.MessageConverter;
import app.cache.convert.UserIdParser;
import app.state.SettingsStore;
import c.h.b.update.ContactInfoFiller;
import c.h.b.update.ConversationInfoFiller;
import app.settings3.ConfigException;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import app.user.model.User;
import app.cache.codec.MessageCodec;
import app.message.model.MessageContent;
import app.session2.CacheConfig;
import app.privacy.ConversationKey;
import app.chat.type.ChatType;
import app.util2.UrlUtils;
import im.chat.event.StateChangeEvent;
import chat.conversation.PrivateConversation;
import com.google.common.collect.ImmutableList;
import app.chat.event3.PrivateChatInfo;
import app.chat.payload.info.AppInfoPayload;

public final class PrivateChatMessageAssembler {

  /**
   * Parses the member list from target uuid and source id and fills it with defaults before
   * storing it on the conversation.
   */
  private void setEntities(PrivateConversation conversation, StateChangeEvent message) {
    ImmutableList<ConversationKey> subscribers = UserIdParser.parseUserList(
        message.getTargetUuid(), message.getSourceId()
    );
    ContactInfoFiller.fillDefaults(subscribers);
    conversation.setMembers(subscribers);
  }

  /**
   * Constructs a {@link PrivateConversation} from a cached private chat message.
   *
   * @param userId the current user's id
   * @param message the cached message
   * @return the object to persist into database
   */
  public PrivateConversation assemblePrivateMessage(long userId, StateChangeEvent message)
      throws ConfigException {

    PrivateConversation conversation = new PrivateConversation();
    MessageModel.Direction direction = MessageModel.Direction.from(message.getMessageType());
    // An incoming message sorts by the duration field and an outgoing one by userId; any other
    // direction leaves the sort timestamp unset.
    switch (direction) {
      case IN:
        conversation.setSortTimestamp(message.getDuration());
        break;
      case OUT:
        conversation.setSortTimestamp(userId);
        break;
    }

    conversation.setDirection(direction);
    // The chat id is the duration field for both directions, unlike the PrivateChatInfo path,
    // which chooses by direction.
    conversation.setChatId(message.getDuration());
    conversation.setUuid(message.getUuid());
    // Decoded as PRIVATE_CHAT for userId; a ConfigException here propagates to the caller.
    conversation.setContent(
        MessageTypeDispatcher.decode(MessageContent.ContentType.from(message.getSequence()),
            message.getBody(), ChatType.PRIVATE_CHAT, userId
        ));
    conversation.setServerId(message.getTimestamp());
    conversation.setTimestamp(message.getMessageId());
    conversation.setStatus(message.getStatus());
    conversation.setText(message.getContent());
    conversation.setPosition(message.getPriority());
    conversation.setRead(message.isRead());
    conversation.setArchived(message.isActive());

    setEntities(conversation, message);

    // an outgoing message still sending after the timeout is treated as failed
    if (MessageModel.Direction.OUT == direction
        && MessageModel.Status.SENDING == conversation.getStatus()
        && UrlUtils.currentServerTime() - conversation.getTimestamp()
            > CacheConfig.timeoutShort) {
      // The comparison is strict, measured from the timestamp taken from getMessageId: exactly
      // timeoutShort old stays SENDING, and one unit older becomes FAILED.
      conversation.setStatus(MessageModel.Status.FAILED);
    }

    // The quoted message is decoded from the thumbnail bytes and given a chat title by
    // QuoteAssembler.
    if (message.getThumbnail().isPresent()) {
      conversation.setAttachment(QuoteAssembler.assembleQuote(
          MessageCodec.decodeMessage(message.getThumbnail().get())
      ));
    }

    if (message.getDeadline().isPresent()) {
      ConversationInfoFiller.fillConversationInfo(conversation, message.getDeadline().get());
    }
    // Runs after members and conversation info are set on the conversation.
    ContactInfoFiller.fillFromContact(conversation);

    // Settings are parsed only from non-empty extra JSON and are left unset otherwise.
    if (!message.getExtra().isEmpty()) {
      conversation.setSettings(AppInfoPayload.fromJson(message.getExtra()));
    }

    return conversation;
  }

  public PrivateConversation assembleCtPrivateMessage(PrivateChatInfo message) {
    long userId = SettingsStore.getInstance().getUserId();
    long sender = message.getInitiator().getEntityId();
    MessageModel.Direction direction =
        userId == sender ? MessageModel.Direction.OUT : MessageModel.Direction.IN;
    // Example: with user 7 sending to duration 9, direction is OUT and the chat id is 9; a message
    // from sender 5 is IN with chat id 5.
    long chatId = MessageModel.Direction.OUT == direction ? message.getDuration() : sender;
    PrivateConversation ct = new PrivateConversation(); // the assembly result
    ct.setTimestamp(message.getTimestamp());
    ct.setUuid(message.getUuid());
    ct.setServerId(message.now());
    // A chat whose id is the user's own, such as user 7 sending with duration 7, starts as READ;
    // every other message starts as SERVER_RECEIVED.
    ct.setStatus(
        chatId == userId ? MessageModel.Status.READ : MessageModel.Status.SERVER_RECEIVED
    );
    ct.setSortTimestamp(sender);
    ct.setDeliveryState(User.UserType.from(message.getInitiator().getVersion()));
    ct.discard(message.getSubtitle());
    ct.setText(message.getPath());
    ct.setDirection(direction);
    ct.setChatId(chatId);
    ct.setPosition(message.getPriority());
    ct.setRead(message.isHidden());
    ct.setBody(message.getInitiator().getSignature());
    ct.setAvatarUrl(message.getLabel().orNull());
    ct.setMembers(message.getAddedMembers());
    ContactInfoFiller.fillDefaults(ct.getMembers());
    ct.setSession(message.getCause().orNull());
    ct.setAttachment(message.getPayload().orNull());
    ct.setArchived(message.isBlocked());
    ct.setName(message.getNickname());
    ct.setDescription(message.getAvatarUrl());
    // A conversion failure is logged and the conversation is still returned without content.
    try {
      ct.setContent(MessageConverter.convert(message));
    } catch (ConfigException ex) {
      AsyncLog.exception(ex);
    }

    ContactInfoFiller.fillFromContact(ct);

    if (message.getAvatar().isPresent()) {
      ConversationInfoFiller.fillConversationInfo(ct, message.getAvatar().get().getEntityId());
    }

    // Extra is optional, so settings may be set to null.
    ct.setSettings(message.getExtra().orNull());
    return ct;
  }
}
