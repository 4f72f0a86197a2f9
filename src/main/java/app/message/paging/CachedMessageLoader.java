/*
 * Pages one room's archived messages from ArchiveStore into MessageListPresenter's view, 50 at a
 * time. loadLocal groups up to 50 stored messages by day and shows them at once. loadMore requests
 * the page before the last loaded message's send time, with results going to
 * MessageListPresenter.ResultCallback. markAsRead writes each id's count to MessageRepository and
 * removes that message locally.
 */
package app.message.paging;

import app.chat.presenter.MessageListPresenter;
import app.facade.MessageRepository;
import app.facade.store.ArchiveStore;
import app.listener.MessageGroupListener;
import app.ticket.link.TimeRange;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Map;

public class CachedMessageLoader extends MessageListPresenter {
    public CachedMessageLoader(MessageGroupListener view, long roomId) {
        super(view);
        this.roomId = roomId;
    }
    /**
     * Assigned in the constructor and used as the key for every store call.
     */
    private long roomId;


    private ArchiveStore getStore() {
        return ArchiveStore.getInstance();
    }

    private void loadPageBefore(long timestamp) {
        this.getStore().sendArchived(new MessageListPresenter.ResultCallback(), new TimeRange(this.roomId, timestamp, 50));
    }

    @Override
    public void markAsRead(Map<String, Long> unreadIdentityMap) {
        for(Map.Entry<String, Long> identityCount : unreadIdentityMap.entrySet()) {
            MessageRepository.getInstance().updateStatus(this.roomId, identityCount.getKey(), identityCount.getValue().longValue());
            this.removeMessage(identityCount.getKey());
        }
    }

    @Override
    protected void loadLocal() {
        ImmutableList messages = this.getStore().listArchived(this.roomId, 50);
        this.getView().onConversationsLoaded(this.groupByDay(new ArrayList(messages)), true, true);
    }

    @Override
    public void loadMore() {
        // The inherited loading flag blocks overlapping page requests.
        if(!this.loading) {
            this.loading = true;
            long timestamp;
            if(this.messages.isEmpty()) {
                // -1 stands for no cursor when nothing has loaded yet.
                timestamp = -1L;
            } else {
                timestamp = this.messages.get(this.messages.size() - 1).getSendTime();
            }

            this.loadPageBefore(timestamp);
        }
    }
}
