/*
 * Base for HTTP request tasks that each carry one TimeRange. The range is fixed at construction,
 * and subclasses read it through getInfo() to build their requests and response containers.
 */
package app.chat.task;

import app.base.HttpRequest;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;

public class ChatInfoTask extends HttpRequest {
    // --- Fields ---
    private final TimeRange info;

    // --- Constructor ---
    protected ChatInfoTask(UploadCallback cb, TimeRange info) {
        super(cb);
        this.info = info;
    }

    /**
     * Subclasses only read the range through this method and cannot replace it, because it is
     * final and the field is final.
     */
    protected final TimeRange getInfo() {
        return info;
    }
}
