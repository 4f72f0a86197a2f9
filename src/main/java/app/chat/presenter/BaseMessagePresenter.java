/*
 * Abstract presenter for one chat's message list. onCreate calls loadInitial right after base
 * setup, and subclasses fetch pages of CardMessage items. groupByDay splits those items into runs
 * of messages from the same day before they go to the MessageListListener view. The pageSize,
 * chatId and loading fields are left for subclasses to set and use, with loading guarding against
 * overlapping requests.
 */
package app.chat.presenter;

import app.base.util.BasePresenter;
import app.base.util.DateUtil;
import app.chat.message3.CardMessage;
import app.listener.MessageListListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMessagePresenter extends BasePresenter<MessageListListener> {
  protected int pageSize = 50;
  protected long chatId;
  protected boolean loading = false;

  public BaseMessagePresenter(MessageListListener view) {
    super(view);
  }

  /**
   * Walks items in order and adds each one to the bucket opened last when both fall on the same
   * day; otherwise it opens a new bucket keyed by the item's own expire time. Same-day items that
   * are not adjacent therefore land in separate buckets: for days A, A, B, A this gives three
   * buckets holding 2, 1 and 1 items.
   */
  protected LinkedHashMap<Long, List<CardMessage>> groupByDay(List<CardMessage> items) {
    LinkedHashMap<Long, List<CardMessage>> dataMap = new LinkedHashMap<>();

    if (items != null && items.size() != 0) {
      // The map is empty for the first item, so containsKey fails and the first item always opens
      // a bucket whatever lastKey starts as.
      long lastKey = 0;
      for (int i = 0; i < items.size(); i++) {
        final CardMessage item = items.get(i);

        final long currentKey = item.getExpireTime();
        if (dataMap.containsKey(lastKey) && DateUtil.isSameDay(lastKey, currentKey)) {
          final List<CardMessage> dayMessages = dataMap.get(lastKey);
          dayMessages.add(item);
        } else {
          final List<CardMessage> dayMessages = new ArrayList<>();
          dayMessages.add(item);
          dataMap.put(currentKey, dayMessages);
          lastKey = currentKey;
        }
      }
    }
    return dataMap;
  }

  public abstract void loadInitial();

  public abstract void loadMore();

  public abstract void markAsRead(Map<String, Long> values);

  @Override
  public void onCreate() {
    super.onCreate();
    loadInitial();
  }
}
