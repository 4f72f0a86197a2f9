/*
 * Points the DocumentSinkBase DialogFrameTask dispatch at the GroupConversation instance.
 */
package c.h.b.a.j0.sinks;

import app.chat.GroupConversation;

public final class FirstDocumentSink extends DocumentSinkBase {

    @Override
    protected GroupConversation createSink() {
        return GroupConversation.getInstance();
    }
}
