/*
 * Takes versioned ShareMessage items one per run, wraps each in an MrcfTask and submits it with
 * its version plus one to a new FourthEntrySink, which targets GroupConversation. Because doStep
 * is final, subclasses cannot change where items go.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.FourthEntrySink;
import app.media.task.MrcfTask;
import app.model.message3.Versioned;
import app.model.message.media.ShareMessage;

import java.util.List;

public abstract class ThirdDocumentTask extends BaseTask {
    private final List<Versioned<ShareMessage>> items;

    ThirdDocumentTask(int priority, List<Versioned<ShareMessage>> items) {
        super(priority);
        this.items = items;
    }

    @Override
    protected boolean isReady() {
        return !items.isEmpty();
    }

    @Override
    public final void doStep() {
        if (!items.isEmpty()) {
            Versioned<ShareMessage> item = items.remove(0);
            MrcfTask task = new MrcfTask(item.getValue());
            new FourthEntrySink().submit(task, item.getVersion() + 1);
        }
    }
}
