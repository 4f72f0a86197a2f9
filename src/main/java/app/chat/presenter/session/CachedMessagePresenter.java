/*
 * MessageListPresenter for a single chat id backed by ContentStore. loadLocal displays up to 50
 * stored messages at once, and loadMore requests the next 50 starting from the last held message's
 * send time. Replies arrive through the inherited ResultCallback. markAsRead and markReadOnServer
 * both drop matching messages locally but call different PageFacade methods.
 */
package app.chat.presenter.session;

import app.chat.message3.TextMessage;
import app.chat.presenter.MessageListPresenter;
import app.facade.PageFacade;
import app.facade.store.ContentStore;
import app.listener.MessageGroupListener;
import app.ticket.link.TimeRange;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Shows stored messages first, then pages further ones from the server.
 */
public class CachedMessagePresenter extends MessageListPresenter {
  private long chatId;

  public CachedMessagePresenter(MessageGroupListener view, long chatId) {
    super(view);
    this.chatId = chatId;
  }

  private ContentStore openStore() {
    return ContentStore.getInstance();
  }

  private void requestRemote(long loadSeq) {
    openStore().sendItem(new ResultCallback(), new TimeRange(chatId, loadSeq, 50));
  }

  @Override
  public void markAsRead(Map<String, Long> records) {
    // For each entry, passes the key and value to renamePage, then removes the first message whose
    // text equals the key.
    for (Entry<String, Long> data : records.entrySet()) {
      PageFacade.getInstance().renamePage(chatId, data.getKey(), data.getValue());
      removeMessage(data.getKey());
    }
  }

  @Override
  public void loadMore() {
    if (!loading) {
      loading = true;

      // Sends -1 while nothing is held; otherwise the last message's send time, so pages chain
      // from the end of the list. loadLocal's items are never added to messages, so the first
      // loadMore after onCreate sends -1.
      long loadSeq = messages.isEmpty() ? -1 : messages.get(messages.size() - 1).getSendTime();
      requestRemote(loadSeq);
    }
  }

  @Override
  @SuppressWarnings({"unchecked"})
  protected void loadLocal() {
    // These stored items only go to the view and are not kept in messages.
    ImmutableList<TextMessage> results = openStore().listItems(chatId, 50);

    LinkedHashMap<Long, List<TextMessage>> dataMap = groupByDay(new ArrayList<>(results));

    getView().onConversationsLoaded(dataMap, true, true);
  }

  public void markReadOnServer(Map<String, Long> records) {
    for (Entry<String, Long> data : records.entrySet()) {
      PageFacade.getInstance().updatePageRef(chatId, data.getKey(), data.getValue());
      removeMessage(data.getKey());
    }
  }
}
