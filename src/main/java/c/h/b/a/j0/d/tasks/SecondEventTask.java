/*
 * Takes versioned FileMessage items one per run, wraps each in an IcfTask and submits it with its
 * version plus one to a new DocumentTaskSink, which targets PrivateConversation.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.DocumentTaskSink;
import app.media.task.IcfTask;
import app.model.message3.Versioned;
import app.model.message.media.FileMessage;

import java.util.List;

public final class SecondEventTask extends BaseTask{
    private final List<Versioned<FileMessage>> items;
    public SecondEventTask(int priority, List<Versioned<FileMessage>> items) {
        super(priority);
        this.items = items;
    }



    @Override
    protected boolean isReady() {
        return !items.isEmpty();
    }

    @Override
    public void doStep() {
        if (!items.isEmpty()) {
            // Removing from the front keeps list order and shrinks the caller's list.
            Versioned<FileMessage> item = items.remove(0);
            IcfTask task = new IcfTask(item.getValue());
            new DocumentTaskSink().submit(task, item.getVersion() + 1);
        }
    }
}
