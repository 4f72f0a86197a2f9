/*
 * Points the DocumentSinkBase DialogFrameTask dispatch at the PrivateConversation instance.
 */
package c.h.b.a.j0.sinks;

import app.chat.PrivateConversation;

public final class SecondDocumentSink extends DocumentSinkBase {


    @Override
    protected PrivateConversation createSink() {
        return PrivateConversation.getInstance();
    }
}
