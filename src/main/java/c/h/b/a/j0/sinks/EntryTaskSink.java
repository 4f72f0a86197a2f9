/*
 * Points the EntrySinkBase IcfTask dispatch at the GroupConversation instance.
 */
package c.h.b.a.j0.sinks;

import app.chat.GroupConversation;

public final class EntryTaskSink extends EntrySinkBase {

    @Override
    protected GroupConversation createSink() {
        return GroupConversation.getInstance();
    }
}
