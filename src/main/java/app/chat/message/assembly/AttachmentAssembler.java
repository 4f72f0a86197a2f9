/*
 * Turns a list of chat events into message entries for their media attachments. Each event's
 * sequence selects a content type, and only IMAGE, VIDEO and GIF events are decoded. A decode that
 * fails is logged and skipped, so the result can be shorter than the input but keeps the input
 * order.
 */
package app.chat.message.assembly;

import app.message.codec.MessageTypeDispatcher;
import app.settings3.ConfigException;
import app.log.AsyncLog;
import app.message.model.MessageContent;
import app.message.model.MessageEntry;
import app.chat.type.ChatType;
import im.chat.event.ChatEvent;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class AttachmentAssembler {

  /**
   * Returns absent for any type other than the three media cases, because the switch has no
   * default. It also returns absent when decoding throws ConfigException, which is logged, not
   * rethrown.
   */
  private static Optional<MessageEntry> assembleAttachment(ChatEvent event) {
    Optional<MessageEntry> attachment = Optional.absent();
    MessageContent.ContentType type = MessageContent.ContentType.from(event.getSequence());
    switch (type) {
      case IMAGE:
      case VIDEO:
      case GIF:
        try {
          MessageContent message = MessageTypeDispatcher.decode(type,
              event.getBody(), ChatType.UNKNOWN, -1
          );
          attachment = Optional.of(new MessageEntry(event.getUuid(), message));
        } catch (ConfigException ex) {
          AsyncLog.exception(ex);
        }
        break;
    }
    return attachment;
  }

  public static ImmutableList<MessageEntry> assembleAttachments(
      ImmutableList<? extends ChatEvent> events) {
    List<MessageEntry> attachments = new ArrayList<>();
    for (ChatEvent event : events) {
      Optional<MessageEntry> attachment = assembleAttachment(event);
      if (attachment.isPresent()) {
        attachments.add(attachment.get());
      }
    }
    // Empty input, or input with no media events, yields an empty immutable list.
    return ImmutableList.copyOf(attachments);
  }
}
