/*
 * Binds the EntryTask loop to EntrySink, so each StickerMessage goes to the session and then to
 * GroupConversation.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.EntrySink;
import app.model.message3.Versioned;
import app.model.message.media.StickerMessage;

import java.util.List;

public final class FirstEntryTask extends EntryTask {
    public FirstEntryTask(int priority, List<Versioned<StickerMessage>> items) {
        super(priority, items);
    }

    @Override
    EntrySink createSink() {
        return new EntrySink();
    }
}
