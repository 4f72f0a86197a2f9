/*
 * BaseMessagePresenter for one chat backed by ReadRepository. loadInitial shows cached entries at
 * once and requests the first page (-1) of pageSize items. loadMore continues from the last held
 * message's send time, and both skip while loading is set until the private ResultCallback clears
 * it. Each successful page is appended, the whole list is regrouped by day, saved through
 * ChatRecordSync and sent to the view. The read-marking methods report to the repository or
 * PageFacade and drop matching messages locally.
 */
package app.chat.presenter.session;

import app.record.sync.ChatRecordSync;
import app.chat.message3.CardMessage;
import app.chat.presenter.BaseMessagePresenter;
import app.facade.PageFacade;
import app.facade.repo.ReadRepository;
import app.feed.listing.ChildListing;
import app.listener.MessageListListener;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SessionMessagePresenter extends BaseMessagePresenter {
  /**
   * Holds only remote pages; entries shown by loadCached are not added here.
   */
  private List<CardMessage> messages = new ArrayList<>();

  public SessionMessagePresenter(MessageListListener view, long chatId) {
    super(view);
    this.chatId = chatId;
  }

  private void scheduleRequest(TimeRange range) {
    ReadRepository.getInstance().forwardRequest(new ResultCallback(), range);
  }

  private void loadCached() {
    // A null or empty cache sends nothing to the view.
    List<CardMessage> result = ReadRepository.getInstance().listEntries(chatId);
    if (result != null && result.size() > 0) {
      LinkedHashMap<Long, List<CardMessage>> dataMap = groupByDay(result);
      getView().onMessagesLoaded(dataMap, false);
    }
  }

  @Override
  public void markAsRead(Map<String, Long> messages) {
    // The whole map goes to updateCounts in one call before local removal. Each key then removes
    // at most one message whose text equals it.
    ReadRepository.getInstance().updateCounts(chatId, messages);

    for (Entry<String, Long> data : messages.entrySet()) {
      for (int i = 0; i < this.messages.size(); i++) {
        CardMessage message = this.messages.get(i);
        if (message.getText().equals(data.getKey())) {
          this.messages.remove(i);
          break;
        }
      }
    }
  }

  @Override
  public void loadInitial() {
    if (!loading) {
      loading = true;
      loadCached();
      // Loading stays set through both the cached display and the remote request, until the
      // callback clears it.
      scheduleRequest(new TimeRange(chatId, -1, pageSize));
    }
  }

  @Override
  public void loadMore() {
    if (!loading) {
      loading = true;
      // Sends -1 when nothing is held, otherwise the last message's send time.
      long loadSeq = messages.isEmpty() ? -1 : messages.get(messages.size() - 1).getSendTime();

      scheduleRequest(new TimeRange(chatId, loadSeq, pageSize));
    }
  }

  private class ResultCallback implements UploadCallback {
    @Override
    public void execute(UploadParams result) {
      if (hasView()) {
        loading = false;

        // On success the result is treated as a ChildListing, whose isEnabled value becomes
        // hasNext. On failure, getLink goes to onErrorCode.
        if (result.getSource()) {
          final ChildListing listing = (ChildListing) result;

          final ImmutableList<CardMessage> result1 = listing.getItems();

          appendMessages(result1, listing.isEnabled());
          return;
        }

        getView().onErrorCode(result.getLink());
      }
    }
  }

  protected void appendMessages(List<CardMessage> messages, boolean hasNext) {
    if (messages != null && !messages.isEmpty()) {
      this.messages.addAll(messages);
    }
    LinkedHashMap<Long, List<CardMessage>> dataMap = groupByDay(this.messages);

    // Saves the full accumulated list after each page, not just the new items.
    ChatRecordSync.getInstance().saveItems(chatId, this.messages);

    getView().onMessagesLoaded(dataMap, hasNext);
  }

  /**
   * Works like markAsRead, but calls updatePageRef once per entry instead of making a single
   * updateCounts call.
   */
  public void saveReadStatus(Map<String, Long> records) {
    for (Entry<String, Long> data : records.entrySet()) {
      PageFacade.getInstance().updatePageRef(chatId, data.getKey(), data.getValue());

      for (int i = 0; i < messages.size(); i++) {
        CardMessage message = messages.get(i);
        if (message.getText().equals(data.getKey())) {
          messages.remove(i);
          break;
        }
      }
    }
  }
}
