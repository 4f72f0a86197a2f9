/*
 * Reuses ThirdDocumentTask unchanged: ShareMessage items go out as MrcfTask through
 * FourthEntrySink.
 */
package c.h.b.a.j0.d.tasks;

import app.model.message3.Versioned;
import app.model.message.media.ShareMessage;

import java.util.List;

public final class  FourthEntryTask extends ThirdDocumentTask {
    public FourthEntryTask(int priority, List<Versioned<ShareMessage>> items) {
        super(priority, items);
    }

}
