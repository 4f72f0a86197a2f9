/*
 * Points the ReportSinkBase MrcfTask dispatch at the GroupConversation instance.
 */
package c.h.b.a.j0.sinks;

import app.chat.GroupConversation;

public final class FourthEntrySink extends ReportSinkBase {

    @Override
    GroupConversation createSink() {
        return GroupConversation.getInstance();
    }
}
