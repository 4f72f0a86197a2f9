/*
 * Converts batches of group messages into Chat lists by calling CtGroupChatMessageAssembler once
 * per message, keeping input order. In the RecallEvent batch, a message whose content fails to
 * decode is logged and dropped. In the GroupChatInfo batch, every message is kept, and outgoing
 * ones at or below the acknowledged server id are marked read.
 */
package app.chat.message.assembly;

import c.h.b.l.chat.Chat;
import app.settings3.ConfigException;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import app.model.message.MessageBase;
import im.chat.event.RecallEvent;
import app.chat.event3.GroupChatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts lists of group chat messages.
 */
public final class GroupChatMessageListAssembler {

  public static List<Chat> assembleGroupMessages(
      long userId, long chatId, Iterable<RecallEvent> messages
  ) {
    final List<Chat> chats = new ArrayList<>();
    for (RecallEvent message : messages) {
      try {
        // chatId is passed in the ownerId position and userId last, matching
        // assembleGroupMessage's parameter order.
        chats.add(CtGroupChatMessageAssembler.assembleGroupMessage(chatId, message, userId));
      } catch (ConfigException er) {
        AsyncLog.exception(er);
      }
    }
    return chats;
  }

  public static List<Chat> assembleCtGroupMessages(List<GroupChatInfo> messages, long ack) {
    List<Chat> groupChats = new ArrayList<>();
    for (GroupChatInfo cloudMessage : messages) {
      MessageBase chat = CtGroupChatMessageAssembler.assembleCtGroupMessage(cloudMessage);
      // Example: with ack 100, an outgoing message with server id 100 becomes READ, one with 101
      // keeps SERVER_RECEIVED, and incoming messages are never changed.
      if (MessageModel.Direction.OUT == chat.getDirection() && ack >= chat.getServerId()) {
        chat.setStatus(MessageModel.Status.READ);
      }
      // The cast holds because assembleCtGroupMessage returns a Chat.
      groupChats.add((Chat) chat);
    }
    return groupChats;
  }
}
