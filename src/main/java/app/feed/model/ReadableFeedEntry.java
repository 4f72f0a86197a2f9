/*
 * Builds a private-chat feed entry. The constructor stores the items, assembles conversation views
 * from them, marks outgoing views as read up to the entry's start value, and then keeps the read
 * flag. Views are built once, and the same list is returned on every call.
 */
package app.feed.model;

import app.chat.event3.PrivateChatInfo;
import app.chat.message.assembly.PrivateChatMessageListAssembler;
import app.file.order.SortOrder;
import app.model.message.MessageModel;
import app.model.message.MessageBase;

import chat.conversation.PrivateConversation;

import com.google.common.base.Optional;

import java.util.List;

public final class ReadableFeedEntry extends FeedEntry {

  private final List<PrivateChatInfo> items;
  private final List<PrivateConversation> views;
  private final Boolean readFlag;

  public ReadableFeedEntry(long id, Long startTime, Long endTime, Long updateTime, Integer count, boolean looping,
                           boolean hasOld, SortOrder mediaType, List<PrivateChatInfo> items, Boolean readFlag) {
    super(id, startTime, endTime, updateTime, count, looping, hasOld, mediaType);
    this.items = items;
    this.views = PrivateChatMessageListAssembler.assembleCtPrivateMessages(items);
    // Runs after super(), so getStart() is already set. An absent start is passed as 0, so then
    // only outgoing views with server id at most 0 are marked.
    markReadUpTo(views, getStart().or(0L));
    this.readFlag = readFlag;
  }

  // Outgoing messages up to the given server id are shown as read.
  private void markReadUpTo(List<PrivateConversation> views, long maxServerId) {
    for (MessageBase messageBase : views) {
      // Example: with a bound of 50, an outgoing view with server id 50 becomes READ and one with
      // 51 keeps its status; incoming views are never changed.
      if (MessageModel.Direction.OUT == messageBase.getDirection() && messageBase.getServerId() <= maxServerId) {
        messageBase.setStatus(MessageModel.Status.READ);
      }
    }
  }

  @Override
  public List<PrivateChatInfo> getItems() {
    return items;
  }

  public Optional<Boolean> getReadFlag() {
    // A null read flag comes back as an absent Optional rather than null.
    return Optional.fromNullable(readFlag);
  }

  public List<PrivateConversation> getViews() {
    return views;
  }
}
