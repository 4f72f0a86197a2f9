/*
 * Points the SinkBase ClhTask dispatch at the PrivateConversation instance.
 */
package c.h.b.a.j0.sinks;

import app.chat.ConversationBase;
import app.chat.PrivateConversation;

public final class DocumentSink extends SinkBase {

    @Override
    ConversationBase createSink() {
        return PrivateConversation.getInstance();
    }
}
