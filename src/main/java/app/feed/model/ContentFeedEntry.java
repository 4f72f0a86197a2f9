package app.feed.model;

import app.chat.event3.GroupChatInfo;
import app.chat.message.assembly.GroupChatMessageListAssembler;
import app.file.order.SortOrder;
import c.h.b.l.chat.Chat;

import java.util.List;

public final class ContentFeedEntry extends FeedEntry {

  private final List<GroupChatInfo> items;
  private final List<Chat> views;

  public ContentFeedEntry(long id, Long startTime, Long endTime, Long updateTime, Integer count, boolean looping, boolean hasOld,
                          SortOrder mediaType, List<GroupChatInfo> items) {
    super(id, startTime, endTime, updateTime, count, looping, hasOld, mediaType);
    this.items = items;
    // Views are built once, here. getStart() is usable because super() has already run, and an
    // absent start time is passed as 0.
    this.views = GroupChatMessageListAssembler.assembleCtGroupMessages(items, getStart().or(0L));
  }

  @Override
  public List<GroupChatInfo> getItems() {
    return items;
  }

  public List<Chat> getViews() {
    return views;
  }
}
