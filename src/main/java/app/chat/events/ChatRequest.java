package app.chat.events;

import app.account.snapshot.AccountSnapshot;
import app.chat.change.ChatRoomData;
import app.chat.change.ChatRoomSummary;
import app.chat.events.state.ConversationState;
import app.chat.type.ChatType;
import app.command.dispatch.model.SessionEnvelope;
import app.im.response.ResponseStatus;
import app.media.link.MediaLinks;
import app.media.summary.MediaSummary;
import app.settings3.ConfigArray;
import app.sync.value.TimedValue;
import app.sync3.ChangeSet;
import app.sync3.PagedResult;
import app.sync3.SyncState;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

/**
 * A history (HM) answer as SyncResponseParser reads it. The rank is the answer's code "r": 0 an
 * answer to apply, 1 the server asking for the history again; the label is the uuid of the
 * request it answers. Each part the answer left out is absent.
 */
public final class ChatRequest extends MediaSummary {
    private final long streamCount;
    private final List<PagedResult> recipients;
    private final List<SessionEnvelope> history;
    private final TimedValue<AccountSnapshot> provider;
    private final ChatRoomData source;
    private final SyncState settings;
    private final EventFilter filter;
    private final ChatRoomSummary scope;
    private final ConversationState details;
    private final Optional<Boolean> flagged;
    private final Optional<Long> deadline;
    private final List<ChangeSet> items;
    private ConfigArray session;

    public ChatRequest(int code, String requestId, List<PagedResult> recipients, long streamCount,
            List<SessionEnvelope> history, TimedValue<AccountSnapshot> provider, ChatRoomData source,
            SyncState settings, EventFilter filter, ChatRoomSummary scope, MediaLinks links,
            ConversationState details, Optional<Boolean> flagged, Optional<Long> deadline, List<ChangeSet> items) {
        super(code, requestId, streamCount, links);
        this.streamCount = streamCount;
        this.recipients = recipients;
        this.history = history;
        this.provider = provider;
        this.source = source;
        this.settings = settings;
        this.filter = filter;
        this.scope = scope;
        this.details = details;
        this.flagged = flagged;
        this.deadline = deadline;
        this.items = items;
    }

    public ResponseStatus getResult() {
        return ResponseStatus.from(getRank());
    }

    /**
     * An answer without its "data": the server holds nothing for the history asked for.
     */
    public boolean isStale() {
        return streamCount < 0;
    }

    public Optional<List<PagedResult>> getRecipients() {
        return Optional.fromNullable(recipients);
    }

    public List<SessionEnvelope> getHistory() {
        return history;
    }

    public Optional<TimedValue<AccountSnapshot>> getProvider() {
        return Optional.fromNullable(provider);
    }

    public Optional<ChatRoomData> getSource() {
        return Optional.fromNullable(source);
    }

    public Optional<SyncState> getSettings() {
        return Optional.fromNullable(settings);
    }

    public Optional<EventFilter> getFilter() {
        return Optional.fromNullable(filter);
    }

    public Optional<ChatRoomSummary> getScope() {
        return Optional.fromNullable(scope);
    }

    public ConversationState getDetails() {
        return details;
    }

    public Optional<Boolean> getFlagged() {
        return flagged;
    }

    public Optional<Long> getDeadline() {
        return deadline;
    }

    public Optional<List<ChangeSet>> getItems() {
        return Optional.fromNullable(items);
    }

    public ConfigArray getSession() {
        return session;
    }

    public void setSession(ConfigArray session) {
        this.session = session;
    }

    /**
     * The members one conversation now lists ("csl" of the member changes).
     */
    public static final class Batch {
        private final ChatType account;
        private final long timestamp;
        private final Set<Long> ids;

        public Batch(ChatType account, long timestamp, Set<Long> ids) {
            this.account = account;
            this.timestamp = timestamp;
            this.ids = ids;
        }

        public ChatType getAccount() {
            return account;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Set<Long> getIds() {
            return ids;
        }
    }
}
