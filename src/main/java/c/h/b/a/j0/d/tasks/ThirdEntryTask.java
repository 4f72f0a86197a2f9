/*
 * Reuses ThirdDocumentTask unchanged, so ShareMessage items go as MrcfTask through FourthEntrySink
 * to GroupConversation.
 */
package c.h.b.a.j0.d.tasks;

import app.model.message3.Versioned;
import app.model.message.media.ShareMessage;

import java.util.List;

public final class ThirdEntryTask extends ThirdDocumentTask {
    public ThirdEntryTask(int priority, List<Versioned<ShareMessage>> items) {
        super(priority, items);
    }
}
