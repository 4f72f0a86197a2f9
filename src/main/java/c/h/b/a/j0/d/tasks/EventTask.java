/*
 * Takes versioned FileMessage items one per run, wraps each in an IcfTask and submits it with its
 * version plus one to a new EntryTaskSink, which targets GroupConversation.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.EntryTaskSink;
import app.media.task.IcfTask;
import app.model.message3.Versioned;
import app.model.message.media.FileMessage;

import java.util.List;

public final  class EventTask   extends BaseTask{
    private final List<Versioned<FileMessage>> items;
    public EventTask(int priority, List<Versioned<FileMessage>> items) {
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
            // Taking index 0 keeps list order and empties the caller's list in place.
            Versioned<FileMessage> item = items.remove(0);
            IcfTask task = new IcfTask(item.getValue());
            new EntryTaskSink().submit(task, item.getVersion() + 1);
        }
    }
}
