/*
 * Binds the EntryTask loop to DocumentSink, so each StickerMessage goes to the session and then to
 * PrivateConversation.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.DocumentSink;
import app.model.message3.Versioned;
import app.model.message.media.StickerMessage;

import java.util.List;

public final class SecondEntryTask extends EntryTask {
    public SecondEntryTask(int priority, List<Versioned<StickerMessage>> items) {
        super(priority, items);
    }

    @Override
    DocumentSink createSink() {
        return new DocumentSink();
    }
}
