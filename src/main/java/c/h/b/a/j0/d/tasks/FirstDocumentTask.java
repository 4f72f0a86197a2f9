/*
 * Binds the DocumentTask loop to FirstDocumentSink, so each ConversationUpdate goes to the session
 * and then to GroupConversation.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.FirstDocumentSink;
import app.model.message3.Versioned;
import chat.conversation.kind.ConversationUpdate;

import java.util.List;

public final class FirstDocumentTask extends DocumentTask {
    public FirstDocumentTask(int priority, List<Versioned<ConversationUpdate>> items) {
        super(priority, items);
    }

    @Override
    FirstDocumentSink createSink() {
        return new FirstDocumentSink();
    }
}
