/*
 * Singleton store that reads text messages for an id and count and starts time-range tasks, both
 * through the NotificationMessageCache singleton.
 */
package app.facade.store;

import app.chat.message3.TextMessage;
import app.message.cache.NotificationMessageCache;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import com.google.common.collect.ImmutableList;

public final class ArchiveStore extends BaseStore {
    public static ArchiveStore getInstance() {
        return InstanceHolder.instance;
    }

    private NotificationMessageCache getService() {
        return NotificationMessageCache.getInstance();
    }

    /**
     * No check on count happens here, so zero or negative values reach getMessages as given.
     */
    public ImmutableList<TextMessage> listArchived(long id, int count) {
        return (
                getService().getMessages(id, count)
        );
    }

    public Cancelable sendArchived(UploadCallback callback, TimeRange timeRange) {
        return (
                getService().createTask(callback, timeRange)
        );
    }

    private static class InstanceHolder {
        private static final ArchiveStore instance = new ArchiveStore();
    }
}
