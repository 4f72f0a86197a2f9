/*
 * Sets a group chat's self-destruct mode through rm/e, using a config built from the FileRecord.
 * The result is wrapped in a ChatUploadParams made from the same record.
 */
package app.settings2;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.group.GroupChatManager;
import app.meta.Endpoint;
import app.net.request.reply.ReplyRequestBuilder;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.upload.chat.ChatUploadParams;
import app.upload.record.FileRecord;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/e")
public final class SelfDestructRequest extends HttpRequest {

    private final FileRecord data;

    public SelfDestructRequest(UploadCallback executor, FileRecord data) {
        super(executor);
        this.data = data;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The cast relies on createResponseData producing a ChatUploadParams.
        listener.onSetGroupChatSelfDestructMode((ChatUploadParams) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(ReplyRequestBuilder.build(data));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ChatUploadParams(data);
    }

    @Override
    protected void onResponseReady(UploadParams result) {
        // Passes the result to GroupChatManager without checking getSource.
        GroupChatManager.getInstance().handleStatusUpdate((ChatUploadParams) result);
    }
}
