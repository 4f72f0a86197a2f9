/*
 * Runs one sync exchange through a single shared instance. requestSync picks a full, retry or
 * settings-based request from stored preferences, and each send records an id and posts a task
 * through reportEvent. onResponse routes answers back, and the stored id plus the inherited state
 * decide when a response completes the sync and triggers startup work.
 */
package app.sync;

import app.conversation.factory.SessionSnapshotFactory;
import app.chat.events.ChatRequest;
import chat.session.ChatSessionHandler;
import app.sync.timestamp.TimestampResolver;
import app.sync.task.group.GroupNoticeTask;
import app.sync.task.group.GroupSyncTask;
import app.sync.task.group.GroupTask;
import app.util.collect.StringUtils;
import com.lanvevo.android.cache.ContextUtils;
import app.model.item.RequestStateTask;
import app.resource.profile.RequestStatus;
import app.chat.timestamp.ChatHistory;
import app.chat.timestamp.TimeRange;

public final class RequestController extends RequestStateTask {
    /**
     * Id of the request in flight. It is empty before any send and after resetRequest, and is
     * compared case-sensitively with each response label.
     */
    private String requestId = "";

    private RequestController() {
    }

    /**
     * Holder idiom: the nested class is initialized on first call, yielding one instance without
     * explicit locking.
     */
    public static RequestController getInstance() {
        return Holder.INSTANCE;
    }

    private String getRequestId() {
        return this.requestId;
    }

    private SettingsStore getPreferences() {
        return SettingsStore.getInstance();
    }

    /**
     * Every response first goes to ChatSessionHandler. Of successful ones, a stale response clears
     * the synced flag and resends a full request. Otherwise completion needs the label to equal
     * the stored id while the state is still REQUEST_SENT_NOT_FINISHED, so answers to older
     * requests are ignored.
     */
    private void handleResponse(final ChatRequest response) {
        new ChatSessionHandler().handleSessionData(response);
        if (response.getResult().isSuccess()) {
            if (response.isStale()) {
                getPreferences().setSynced(false);
                this.sendRequest();
            } else if (StringUtils.equalsCaseSensitive(response.getLabel().orNull(), this.getRequestId())
                    && this.hasResult()) {
                getPreferences().setSynced(true);
                // Resetting before the remaining steps leaves the state FINISHED and the id empty,
                // so a repeated matching response cannot complete the sync twice.
                this.resetRequest();
                ContentStore.getInstance().markAllRead();
                this.getPreferences().setSyncState(ContextUtils.getAppContext(), true);
                StartupTasks.getInstance().initialize();
            }
        }
    }

    /**
     * Sends nothing while sync is disabled. The new snapshot's uuid becomes the id that a later
     * response must echo.
     */
    private void sendRequest() {
        if (this.getPreferences().isSyncEnabled(ContextUtils.getAppContext())) {
            final ChatHistory data = SessionSnapshotFactory.createSession();
            // Only NOT_REQUESTED is advanced; any other state is kept.
            if (RequestStatus.NOT_REQUESTED == this.getState()) {
                this.setState(RequestStatus.REQUEST_SENT_NOT_FINISHED);
            }
            this.setRequestId(data.getUuid());
            this.reportEvent(new GroupTask(data));
        }
    }

    private void sendCancelRequest() {
        if (this.getPreferences().isSyncEnabled(ContextUtils.getAppContext())) {
            final TimeRange data = SessionSnapshotFactory.createSettings();
            if (RequestStatus.NOT_REQUESTED == this.getState()) {
                this.setState(RequestStatus.REQUEST_SENT_NOT_FINISHED);
            }
            // Here the expected id is the TimeRange name rather than a uuid.
            this.setRequestId(data.getName());
            this.reportEvent(new GroupNoticeTask(data));
        }
    }

    private void sendRetryRequest() {
        if (this.getPreferences().isSyncEnabled(ContextUtils.getAppContext())) {
            final ChatHistory data = SessionSnapshotFactory.createSession();
            if (RequestStatus.NOT_REQUESTED == this.getState()) {
                this.setState(RequestStatus.REQUEST_SENT_NOT_FINISHED);
            }
            this.setRequestId(data.getUuid());
            // The retry task carries the newest timestamp found in the snapshot and the last sync
            // time from preferences.
            final long timestamp = getPreferences().getLastSyncTime();
            this.reportEvent(new GroupSyncTask(data, new TimestampResolver().latestTimestamp(data), timestamp));
        }
    }

    private void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    private void resetRequest() {
        this.setState(RequestStatus.FINISHED);
        this.setRequestId("");
    }

    @Override
    public boolean hasResult() {
        return RequestStatus.REQUEST_SENT_NOT_FINISHED == this.getState();
    }

    public void onResponse(final ChatRequest data) {
        // Rank 0 carries a result to evaluate, rank 1 asks for a fresh full request, and any other
        // rank is dropped.
        switch (data.getRank()) {
            case 0:
                this.handleResponse(data);
                break;
            case 1:
                this.sendRequest();
                break;
            default:
                break;
        }

    }

    /**
     * Without sync history, the settings-based request goes out. With history and synced true, the
     * flag is cleared and the retry variant is sent; with history and synced false, the full
     * request is sent.
     */
    public void requestSync() {
        final SettingsStore preferences = this.getPreferences();
        if (preferences.hasSyncHistory(ContextUtils.getAppContext())) {
            if (preferences.isSynced()) {
                preferences.setSynced(false);
                this.sendRetryRequest();
            } else {
                this.sendRequest();
            }
        } else {
            preferences.setSynced(false);
            this.sendCancelRequest();
        }
    }

    private static class Holder {
        private static final RequestController INSTANCE = new RequestController();
    }
}
