/*
 * Pairs a long sequence number with an immutable list of FlagProvider events; both are set once in
 * the constructor and read back unchanged, with no ordering or range check on the sequence.
 */
package app.chat.event.batch;

import app.group.detail.FlagProvider;

import com.google.common.collect.ImmutableList;

public final class ChatEventBatch {
    private final long sequence;
    private final ImmutableList<FlagProvider> events;

    public ChatEventBatch(long sequence, ImmutableList<FlagProvider> events) {
        this.sequence = sequence;
        this.events = events;
    }

    public long getSequence() {
        return this.sequence;
    }

    public ImmutableList<FlagProvider> getEvents() {
        return this.events;
    }
}
