package app.chat.events;

import com.google.common.base.Optional;

import java.util.List;

/**
 * The member changes of a history answer ("mcc"): the revision "cs" they bring the conversations
 * to, and per conversation the members it now lists.
 */
public final class EventFilter {
    private final Optional<Long> since;
    private final Optional<List<ChatRequest.Batch>> types;

    public EventFilter(Optional<Long> since, Optional<List<ChatRequest.Batch>> types) {
        this.since = since;
        this.types = types;
    }

    public Optional<Long> getSince() {
        return since;
    }

    public Optional<List<ChatRequest.Batch>> getTypes() {
        return types;
    }
}
