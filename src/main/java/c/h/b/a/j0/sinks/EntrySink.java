/*
 * Points the SinkBase ClhTask dispatch at the GroupConversation instance.
 */
package c.h.b.a.j0.sinks;

import app.chat.ConversationBase;
import app.chat.GroupConversation;

public final class EntrySink extends SinkBase {
    @Override
    ConversationBase createSink() {
        return GroupConversation.getInstance();
    }
}
