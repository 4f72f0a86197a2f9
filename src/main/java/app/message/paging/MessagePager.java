/*
 * Loads one chat's messages through WriteRepository, first showing entries already listed for the
 * chat and then requesting pages by timestamp. loadInitial and loadMore set the inherited loading
 * flag and call requestPage. PageCallback clears that flag, then either appends the returned items
 * and hands the day-grouped list to the view with its more-pages flag, or reports an error code.
 * markAsRead updates counts in the repository and drops matching messages from the local list.
 */
package app.message.paging;

import app.chat.message3.CardMessage;
import app.chat.presenter.BaseMessagePresenter;
import app.facade.repo.WriteRepository;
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

public class MessagePager extends BaseMessagePresenter {
    public MessagePager(MessageListListener view, long targetId) {
        super(view);
        this.messages = new ArrayList();
        this.chatId = targetId;
    }
    private List<CardMessage> messages;


    private void requestPage(long timestamp) {
        WriteRepository.getInstance().forwardRequest(new PageCallback(), new TimeRange(this.chatId, timestamp, this.pageSize));
    }

    private void loadCachedMessages() {
        List allMessages = WriteRepository.getInstance().listEntries(this.chatId);
        // Nothing is shown when the repository returns null or an empty list; cached entries are
        // passed with hasMore false and are not added to messages.
        if(allMessages != null && allMessages.size() > 0) {
            LinkedHashMap grouped = this.groupByDay(allMessages);
            this.getView().onMessagesLoaded(grouped, false);
        }

    }

    @Override
    public void markAsRead(Map<String, Long> identityMap) {
        WriteRepository.getInstance().updateCounts(this.chatId, identityMap);
        for(Map.Entry<String, Long> entry : identityMap.entrySet()) {
            for(int i = 0; i < this.messages.size(); ++i) {
                // Keys are compared with each message's text, and only the first match per key is
                // removed.
                if(this.messages.get(i).getText().equals(entry.getKey())) {
                    this.messages.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void loadInitial() {
        if(!this.loading) {
            this.loading = true;
            this.loadCachedMessages();
            // -1 is the same no-cursor value loadMore sends when nothing has loaded.
            this.requestPage(-1L);
        }
    }

    @Override
    public void loadMore() {
        if(!this.loading) {
            this.loading = true;
            long timestamp;
            if(this.messages.isEmpty()) {
                timestamp = -1L;
            } else {
                // The last message in the list supplies the cursor for the next page.
                timestamp = this.messages.get(this.messages.size() - 1).getSendTime();
            }

            this.requestPage(timestamp);
        }
    }

    /**
     * The whole list is regrouped on every page, and the view is called even for an empty page so
     * the new hasMore value reaches it.
     */
    protected void appendMessages(List<CardMessage> newItems, boolean hasMore) {
        if(newItems != null && !newItems.isEmpty()) {
            this.messages.addAll(newItems);
        }

        LinkedHashMap grouped = this.groupByDay(this.messages);
        this.getView().onMessagesLoaded(grouped, hasMore);
    }

    private class PageCallback implements UploadCallback {
        private PageCallback() {
        }

        @Override
        public void execute(UploadParams result) {
            // Results arriving after the view is gone are dropped.
            if(MessagePager.this.hasView()) {
                MessagePager.this.loading = false;
                // getSource() decides whether the result is cast to ChildListing for its items and
                // isEnabled flag, or treated as an error whose getLink() value is passed to the
                // view.
                if(result.getSource()) {
                    ChildListing pageResult = (ChildListing)result;
                    ImmutableList items = pageResult.getItems();
                    MessagePager.this.appendMessages(items, pageResult.isEnabled());
                } else {
                    MessagePager.this.getView().onErrorCode(result.getLink());
                }
            }

        }
    }
}
