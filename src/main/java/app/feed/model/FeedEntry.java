package app.feed.model;

import app.chat.event3.MemberEvent;
import app.file.order.SortOrder;

import app.payment.record.PaymentRecord;

import chat.conversation.ConversationItemInfo;

import java.util.List;

public abstract class FeedEntry extends PaymentRecord {
  FeedEntry(long id, Long startTime, Long endTime, Long updateTime, Integer count, boolean looping, boolean needFlagRefresh,
            SortOrder mediaType) {
    super(id, startTime, endTime, updateTime, count, looping, needFlagRefresh, mediaType);
  }

  /**
   * Each subclass returns its own item type; FeedGroup.containsIdWithContent treats an empty list
   * as no content.
   */
  public abstract List<? extends MemberEvent> getItems();

  /**
   * The messages of the conversation as the assemblers build them from the items, in their order.
   */
  public abstract List<? extends ConversationItemInfo> getViews();
}
