/*
 * Sends a UserIdWrapper to the ct/doc endpoint with a RequestStub as the response container. When
 * the response reports getSource() true, it deletes the user's item from ContentStore.
 */
package app.contact.task;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.codec.target.DeviceTargetCodec;
import app.content.message.RequestStub;
import app.meta.Endpoint;
import app.sync.ContentStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.selector.UserIdWrapper;
import app.util.collect.Cancelable;

@Endpoint(url = "ct/doc")
public final class RemoveContactTask extends HttpRequest {

    private final UserIdWrapper wrapper;

    public RemoveContactTask(UploadCallback cb, UserIdWrapper wrapper) {
        super(cb);
        this.wrapper = wrapper;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The listener gets a RequestStub; no response parsing is defined here.
        listener.onRemoveContact((RequestStub) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(DeviceTargetCodec.toJson(wrapper));
    }

    @Override
    protected void createResponseData() {
        // The stub wraps the request's id so the result can be tied back to the request.
        progressContainer = new RequestStub(wrapper);
    }

    @Override
    protected void onResponseReady(UploadParams container) {
        // Deletion happens only for responses that report getSource() true; otherwise storage is
        // left untouched.
        if (!container.getSource()) return;

        // Apply to storage - delete the removed contact
        ContentStore.getInstance().deleteItem(wrapper.getUserId());
    }
}
