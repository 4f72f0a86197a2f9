/*
 * Points the EntrySinkBase IcfTask dispatch at the PrivateConversation instance.
 */
package c.h.b.a.j0.sinks;

import app.chat.PrivateConversation;

public final class DocumentTaskSink extends EntrySinkBase {

    @Override
    protected PrivateConversation createSink() {
        return PrivateConversation.getInstance();
    }
}
