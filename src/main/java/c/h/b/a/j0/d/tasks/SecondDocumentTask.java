/*
 * Binds the DocumentTask loop to SecondDocumentSink, so each ConversationUpdate goes to the
 * session and then to PrivateConversation.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.SecondDocumentSink;
import app.model.message3.Versioned;
import chat.conversation.kind.ConversationUpdate;

import java.util.List;

public final class SecondDocumentTask extends DocumentTask {
    public SecondDocumentTask(int priority, List<Versioned<ConversationUpdate>> items) {
        super(priority, items);
    }

    @Override
    SecondDocumentSink createSink() {
        return new SecondDocumentSink();
    }
}
