/*
 * Takes versioned ConversationUpdate items one per run, wraps each in a DialogFrameTask and
 * submits it with its version plus one to the sink that each subclass picks through createSink.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.DocumentSinkBase;
import app.dialog.task.DialogFrameTask;
import app.model.message3.Versioned;
import chat.conversation.kind.ConversationUpdate;

import java.util.List;

public abstract class DocumentTask extends BaseTask {
    private final List<Versioned<ConversationUpdate>> items;

    DocumentTask(int priority, List<Versioned<ConversationUpdate>> items) {
        super(priority);
        this.items = items;
    }

    @Override
    protected boolean isReady() {
        return !items.isEmpty();
    }

    @Override
    protected void doStep() {
        if (!items.isEmpty()) {
            // Removing index 0 sends items in list order and shrinks the caller's list in place; a
            // new sink is built for every item.
            Versioned<ConversationUpdate> item = items.remove(0);
            DialogFrameTask task = new DialogFrameTask(item.getValue());
            createSink().submit(task, item.getVersion() + 1);
        }
    }

    abstract DocumentSinkBase createSink();
}
