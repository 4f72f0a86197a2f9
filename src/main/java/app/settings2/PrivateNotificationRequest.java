/*
 * Changes a private chat notification setting on usr/epns from a Policy. The result is kept in a
 * ResizeRequest built from that policy, and chat listeners are notified through handleEvent.
 */
package app.settings2;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.device.request.DisableFuidParams;
import app.event.dispatch.EventDispatcher;
import app.media.image.ResizeRequest;
import app.meta.Endpoint;
import app.session.model.Policy;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/epns")
public final class PrivateNotificationRequest extends HttpRequest {
    private final Policy data;

    public PrivateNotificationRequest(UploadCallback executor, Policy data) {
        super(executor);
        this.data = data;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onChangePrivateChatNotificationSetting((ResizeRequest) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(DisableFuidParams.toRequest(data));
    }

    /**
     * Built from the request policy. handleEvent casts progressContainer to ResizeRequest, so the types
     * must match.
     */
    @Override
    protected void createResponseData() {
        progressContainer = new ResizeRequest(data);
    }

    @Override
    protected void onResponseReady(UploadParams result) {
        // Only when getSource is true does it pass the policy's group id and priority to
        // notifyCountChanged. Both values come from the request's policy, not from the parsed
        // reply.
        if (result.getSource()) {
            EventDispatcher.getInstance().notifyCountChanged(data.getGroupId(), data.getPriority());
        }
    }
}
