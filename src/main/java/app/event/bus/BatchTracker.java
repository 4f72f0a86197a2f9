package app.event.bus;

import app.group.detail.FlagProvider;

import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.EventBus;

/**
 * The bus of saved member status batches: each batch is posted with its sequence once it is
 * stored.
 */
public final class BatchTracker extends EventBus {
    private static final BatchTracker INSTANCE = new BatchTracker();

    public static BatchTracker getInstance() {
        return INSTANCE;
    }

    private BatchTracker() {
        super("status-batch");
    }

    public void track(long sequence, ImmutableList<FlagProvider> events) {
        post(new Batch(sequence, events));
    }

    public static final class Batch {
        public final long sequence;
        public final ImmutableList<FlagProvider> events;

        Batch(long sequence, ImmutableList<FlagProvider> events) {
            this.sequence = sequence;
            this.events = events;
        }
    }
}
