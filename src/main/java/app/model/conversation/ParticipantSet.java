/*
 * Pairs a thread id with the ids of its members. Guava's ImmutableSet keeps those ids unchangeable
 * and free of duplicates.
 */
package app.model.conversation;

import com.google.common.collect.ImmutableSet;

public final class ParticipantSet {
    private final long threadId;
    private final ImmutableSet<Long> memberIds;

    public ParticipantSet(long threadId, ImmutableSet<Long> ids) {
        this.threadId = threadId;
        this.memberIds = ids;
    }

    public long getThreadId() {
        return this.threadId;
    }

    public ImmutableSet<Long> getMemberIds() {
        return this.memberIds;
    }
}
