/*
 * Takes versioned StickerMessage items one per run, wraps each in a ClhTask and submits it with
 * its version plus one to the SinkBase returned by createSink; isReady and doStep are final, so a
 * subclass can only pick the sink.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.SinkBase;
import app.media.task.ClhTask;
import app.model.message3.Versioned;
import app.model.message.media.StickerMessage;

import java.util.List;

public abstract class EntryTask extends BaseTask {
    private final List<Versioned<StickerMessage>> items;

    EntryTask(int priority, List<Versioned<StickerMessage>> items) {
        super(priority);
        this.items = items;
    }

    @Override
    protected final boolean isReady() {
        return !items.isEmpty();
    }

    @Override
    protected final void doStep() {
        if (!items.isEmpty()) {
            Versioned<StickerMessage> item = items.remove(0);
            ClhTask task = new ClhTask(item.getValue());
            createSink().submit(task, item.getVersion() + 1);
        }
    }

    abstract SinkBase createSink();
}
