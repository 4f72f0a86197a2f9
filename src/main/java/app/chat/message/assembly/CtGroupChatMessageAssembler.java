/*
 * Builds Chat entities for group chats from two record kinds: cached RecallEvent messages and
 * GroupChatInfo messages. Each path copies fields onto a fresh Chat, decodes or converts the
 * content, and fills member lists through ContactInfoFiller. It then adds conversation info, quote
 * attachment and settings when the source carries them. The RecallEvent path takes its direction
 * from the message type and lets a decode ConfigException escape. The GroupChatInfo path compares
 * the initiator with the stored user id, and on a conversion failure it logs and returns the Chat
 * without content.
 */
package app.chat.message.assembly;

import app.message.codec.MessageTypeDispatcher;
import app.message.convert.MessageConverter;
import app.cache.convert.UserIdParser;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import c.h.b.update.ContactInfoFiller;
import c.h.b.update.ConversationInfoFiller;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import app.user.model.User;
import app.cache.codec.MessageCodec;
import app.message.model.MessageContent;
import app.session2.CacheConfig;
import app.privacy.ConversationKey;
import app.chat.type.ChatType;
import app.util2.UrlUtils;
import im.chat.event.RecallEvent;
import com.google.common.collect.ImmutableList;
import app.chat.event3.GroupChatInfo;
import app.chat.event3.MemberEvent;
import app.chat.payload.info.AppInfoPayload;

/**
 * Builds {@link Chat} entities from group chat messages.
 */
public final class CtGroupChatMessageAssembler {

  /**
   * ownerId is used both for setUnread and as the chat id passed to the content decoder; a
   * ConfigException from decoding aborts the whole call.
   */
  public static Chat assembleGroupMessage(
      long ownerId, RecallEvent message, long userId
  ) throws ConfigException {

    Chat chat = new Chat();
    chat.setLastRead(message.getRevokeTime().orNull());
    chat.setUnread(ownerId);
    chat.setPinned(message.isRecalled());
    MessageModel.Direction direction = MessageModel.Direction.from(message.getMessageType());
    // IN and OUT swap the roles: IN clears the cursor for userId and sorts by the message owner,
    // OUT sorts by userId and clears the owner's cursor; a direction matching neither case sets
    // neither.
    switch (direction) {
      case IN:
        chat.clearCursor(userId);
        chat.setSortTimestamp(message.getOwnerId());
        break;
      case OUT:
        chat.setSortTimestamp(userId);
        chat.clearCursor(message.getOwnerId());
        break;
    }

    chat.setUuid(message.getUuid());
    // Content is decoded as GROUP_CHAT for ownerId, using the type derived from the message
    // sequence.
    chat.setContent(
        MessageTypeDispatcher.decode(MessageContent.ContentType.from(message.getSequence()),
            message.getBody(), ChatType.GROUP_CHAT, ownerId
        ));
    chat.setServerId(message.getTimestamp());
    chat.setTimestamp(message.getMessageId());
    chat.setText(message.getContent());
    chat.setDirection(direction);
    chat.setStatus(message.getStatus());
    chat.setPreviewText(message.getMimeType());
    chat.setPosition(message.getPriority());
    chat.setRead(message.isRead());
    // an outgoing message still sending after the timeout is treated as failed
    if (MessageModel.Direction.OUT == chat.getDirection()
        && chat.getStatus() == MessageModel.Status.SENDING
        && UrlUtils.currentServerTime() - chat.getTimestamp() > CacheConfig.timeoutShort) {
      // The comparison is strict and reads the timestamp set from getMessageId above: with
      // timestamp 1000, a server time of 1000 + timeoutShort keeps SENDING, while one more unit
      // marks it FAILED.
      chat.setStatus(MessageModel.Status.FAILED);
    }
    // Items come from the title and content text, and members from the target uuid and source id;
    // both are filled using chat.getChatId().
    setEntities(chat, message);
    setQuotedEntities(chat, message);

    if (message.getDeadline().isPresent()) {
      ConversationInfoFiller.fillConversationInfo(chat, message.getDeadline().get());
    }

    // The thumbnail bytes are decoded into a quoted message and turned into an attachment, which
    // includes a title looked up from ContentStore.
    if (message.getThumbnail().isPresent()) {
      chat.setAttachment(QuoteAssembler.assembleQuote(
          MessageCodec.decodeMessage(message.getThumbnail().get())
      ));
    }

    ContactInfoFiller.fillMessage(chat);

    // Settings stay unset when extra is empty, so AppInfoPayload parsing only runs on non-empty
    // JSON.
    if (!message.getExtra().isEmpty()) {
      chat.setSettings(AppInfoPayload.fromJson(message.getExtra()));
    }

    chat.setTimestamp2(message.getReadAt());
    chat.setText2(message.getReadBy());

    return chat;
  }


  /**
   * Constructs a {@link Chat} from given {@link GroupChatInfo}.
   *
   * @param message the raw message received from network
   * @return the entity object to persist all message data
   */


  public static Chat assembleCtGroupMessage(GroupChatInfo message) {
    // Stays empty unless the title's config holds a "p" entry.
    String draft = "";
    long sender = message.getInitiator().getEntityId();
    long userId = SettingsStore.getInstance().getUserId();
    // A message whose initiator is the stored user counts as outgoing, and any other initiator
    // counts as incoming.
    MessageModel.Direction direction =
        userId == sender ? MessageModel.Direction.OUT : MessageModel.Direction.IN;
    Chat chat = new Chat();
    chat.setLastRead(message.getOwnerId().orNull());
    chat.setUnread(message.getUpdatedAt());
    chat.setPinned(message.isHidden2());
    chat.setSortTimestamp(sender);
    chat.setDeliveryState(User.UserType.from(message.getInitiator().getVersion()));
    chat.setTimestamp(message.getTimestamp());
    chat.setUuid(message.getUuid());
    chat.setServerId(message.now());
    chat.clearCursor(userId);
    chat.discard(message.getSubtitle());
    chat.setText(message.getPath());
    chat.setStatus(MessageModel.Status.SERVER_RECEIVED);
    chat.setDirection(direction);
    chat.setTitle(message.getName().or(message.getInitiator().getMimeType()));
    chat.setDraft(message.getName());
    chat.setBody(message.getInitiator().getSignature());
    // A conversion failure is only logged, so the Chat is still returned without content.
    try {
      chat.setContent(MessageConverter.convert(message));
    } catch (ConfigException ex) {
      AsyncLog.exception(ex);
    }
    chat.setPreviewText(message.getTitle10());
    chat.setPosition(message.getPriority());
    chat.setRead(message.isHidden());
    chat.setSession(message.getCause().orNull());
    chat.setAttachment(message.getPayload().orNull());
    // setCtEntities and the next line both use the added members list, once as items and once as
    // members, each filled with the update time.
    setCtEntities(chat, message);
    chat.setMembers(message.getAddedMembers());
    ContactInfoFiller.fillPrivateItems(chat.getMembers(), message.getUpdatedAt());
    ContactInfoFiller.fillMessage(chat);

    if (message.getAvatar().isPresent()) {
      ConversationInfoFiller.fillConversationInfo(chat, message.getAvatar().get().getEntityId());
    }

    // Extra is optional here, so settings may be set to null.
    chat.setSettings(message.getExtra().orNull());

    // "id" and "p" (a group announcement's id and link) are read from the message body JSON
    long P = 0;
    // Example: a title of {"id":"42"} gives P = 42 and an empty draft. An id of "abc" throws, is
    // logged at debug level, and leaves P at 0. A failure while reading "p" keeps the P already
    // parsed.
    try {
      Config config = ConfigRegistry.parse(message.getTitle());
      P = (config != null) ? Long.parseLong(config.has("id") ? config.getString("id") : "0") : 0;
      draft = (config != null && config.has("p")) ? config.getString("p") : "";
    } catch (Exception e) {
      AsyncLog.debug("CtGroupChatMessageAssembler: " + e.getMessage());
    }
    chat.setTimestamp2(P);
    chat.setText2(draft);

    return chat;
  }

  /**
   * Parses the recipient list from title and content text, then fills contact data keyed by the
   * chat id before storing it as items.
   */
  private static void setEntities(Chat chat, RecallEvent message) {
    ImmutableList<ConversationKey> subscribers = UserIdParser.parseUserList(message.getTitle(),
        message.getContentText()
    );
    ContactInfoFiller.fillPrivateItems(subscribers, chat.getChatId());
    chat.setItems(subscribers);
  }

  /**
   * Fills the added members with the message update time and stores that same list as the Chat's
   * items.
   */
  private static void setCtEntities(Chat chat, MemberEvent message) {
    ContactInfoFiller.fillPrivateItems(message.getAddedMembers(), message.getUpdatedAt());
    chat.setItems(message.getAddedMembers());
  }

  /**
   * Parses the quoted users from target uuid and source id and stores them as members after
   * filling them by chat id.
   */
  private static void setQuotedEntities(Chat chat, RecallEvent message) {
    ImmutableList<ConversationKey> subscribers = UserIdParser.parseUserList(
        message.getTargetUuid(), message.getSourceId()
    );
    ContactInfoFiller.fillPrivateItems(subscribers, chat.getChatId());
    chat.setMembers(subscribers);
  }
}
