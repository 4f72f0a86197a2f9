/*
 * Sends a FileRecord, converted to a payload, to the prm/e endpoint. The response container is a
 * ChatUploadParams built from that same record, and it is handed to the listener's self-destruct
 * callback; this class neither overrides response parsing nor stores anything locally.
 */
package app.chat.task.selfdestruct;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.upload.chat.ChatUploadParams;
import app.upload.convert.RecordConverter;
import app.upload.record.FileRecord;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "prm/e")
public final class PrivateChatSelfDestructTask extends HttpRequest {

    // -- Field
    private final FileRecord selfDestructInfo;

    // --- Constructor ---
    public PrivateChatSelfDestructTask(UploadCallback cb,
                                       FileRecord selfDestructInfo) {
        super(cb);
        this.selfDestructInfo = selfDestructInfo;
    }

    @Override
    public void handleEvent(ChatListener callback) {
        // Casts progressContainer to ChatUploadParams, which is only valid once
        // createResponseData() has run.
        callback.onSetPrivateChatSelfDestructMode((ChatUploadParams) progressContainer);
    }

    public Cancelable buildRequest() {
        // The same record object builds both the request payload and, in createResponseData(), the
        // response container.
        return sendRequest(RecordConverter.toPayload(selfDestructInfo));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ChatUploadParams(selfDestructInfo);
    }
}
