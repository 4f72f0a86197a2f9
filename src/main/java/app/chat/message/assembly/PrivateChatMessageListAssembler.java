/*
 * Converts batches of private messages into PrivateConversation lists, using a new
 * PrivateChatMessageAssembler for each call and keeping input order. In the cached
 * StateChangeEvent batch, any message whose content fails to decode is logged and dropped. In the
 * PrivateChatInfo batch, each message maps to exactly one result.
 */
package app.chat.message.assembly;

import app.settings3.ConfigException;
import app.log.AsyncLog;
import im.chat.event.StateChangeEvent;
import chat.conversation.PrivateConversation;
import com.google.common.collect.FluentIterable;
import app.chat.event3.PrivateChatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles {@link StateChangeEvent} conversion.
 */
public final class PrivateChatMessageListAssembler {

  public static List<PrivateConversation> assemblePrivateMessages(
      long ownerId, Iterable<StateChangeEvent> messages
  ) {
    PrivateChatMessageAssembler assembler = new PrivateChatMessageAssembler();
    final List<PrivateConversation> conversations = new ArrayList<>();
    for (StateChangeEvent message : messages) {
      try {
        // The ownerId is handed over as the userId that sets direction, sort order and decoding.
        conversations.add(assembler.assemblePrivateMessage(ownerId, message));
      } catch (ConfigException er) {
        AsyncLog.exception(er);
      }
    }
    return conversations;
  }

  public static List<PrivateConversation> assembleCtPrivateMessages(
      Iterable<PrivateChatInfo> messages) {
    final PrivateChatMessageAssembler assembler = new PrivateChatMessageAssembler();
    // toList builds an immutable list at once, so conversion happens here and not lazily.
    return FluentIterable.from(messages).transform(
        assembler::assembleCtPrivateMessage
    ).toList();
  }
}
