/*
 * Abstract presenter that keeps a growing list of TextMessage items for a MessageGroupListener
 * view. onCreate calls loadLocal and then loadMore. Remote pages arrive through ResultCallback,
 * which clears loading and then either appends the page and regroups the whole list or reports the
 * failure. Grouping puts consecutive messages from the same month into one bucket, keyed by the
 * first message's expire time.
 */
package app.chat.presenter;

import app.base.util.BasePresenter;
import app.base.util.DateUtil;
import app.feed.listing.ItemListing;
import app.listener.MessageGroupListener;
import app.chat.message3.TextMessage;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MessageListPresenter extends BasePresenter<MessageGroupListener> {
  /**
   * Accumulates every appended page in arrival order; both removeMessage and regrouping work on
   * this list.
   */
  protected List<TextMessage> messages = new ArrayList<>();
  protected boolean loading = false;

  public MessageListPresenter(MessageGroupListener view) {
    super(view);
  }

  /**
   * Removes only the first message whose text equals the given string. The break right after
   * remove means later indices never shift under the loop. Nothing changes when no message
   * matches.
   */
  protected void removeMessage(String timestamp) {
    for (int i = 0; i < messages.size(); i++) {
      final TextMessage message = messages.get(i);
      if (message.getText().equals(timestamp)) {
        messages.remove(i);
        break;
      }
    }
  }

  protected LinkedHashMap<Long, List<TextMessage>> groupByDay(List<TextMessage> messages) {
    LinkedHashMap<Long, List<TextMessage>> dataMap = new LinkedHashMap<>();

    if (messages != null && messages.size() != 0) {
      long lastKey = 0;
      for (int i = 0; i < messages.size(); i++) {
        final TextMessage message = messages.get(i);

        final long currentKey = message.getExpireTime();
        // Compares each message with the key of the bucket opened last, by month. Messages on the
        // 3rd and 20th of one month followed by one on the 1st of the next give two buckets, keyed
        // by the 3rd's and the 1st's times.
        if (dataMap.containsKey(lastKey) && DateUtil.isSameMonth(lastKey, currentKey)) {
          final List<TextMessage> dayMessages = dataMap.get(lastKey);
          dayMessages.add(message);
        } else {
          final List<TextMessage> dayMessages = new ArrayList<>();
          dayMessages.add(message);
          dataMap.put(currentKey, dayMessages);
          lastKey = currentKey;
        }
      }
    }
    return dataMap;
  }

  protected abstract void loadLocal();

  public abstract void loadMore();

  public abstract void markAsRead(Map<String, Long> values);

  @Override
  public void onCreate() {
    super.onCreate();
    // Stored messages reach the view first; loadMore then starts the remote request.
    loadLocal();
    loadMore();
  }

  public class ResultCallback implements UploadCallback {
    @Override
    public void execute(UploadParams result) {
      // With no view attached the result is dropped and loading is left unchanged.
      if (hasView()) {
        loading = false;

        // A true getSource marks success and the result is then treated as an ItemListing, whose
        // isEnabled value becomes hasNext. On failure, getLink goes to onLoadFailed.
        if (result.getSource()) {
          final ItemListing listing = (ItemListing) result;

          appendMessages(listing.getItems(), listing.isEnabled());
          return;
        }

        getView().onLoadFailed(result.getLink());
      }
    }
  }

  protected void appendMessages(ImmutableList<TextMessage> messages, boolean hasNext) {
    if (messages != null && !messages.isEmpty()) {
      this.messages.addAll(messages);
    }
    // Regroups the full accumulated list, not just the new page, so the view gets every bucket
    // each time. The false flag differs from the true that CachedMessagePresenter.loadLocal
    // passes.
    LinkedHashMap<Long, List<TextMessage>> dataMap = groupByDay(this.messages);
    getView().onConversationsLoaded(dataMap, hasNext, false);
  }
}
