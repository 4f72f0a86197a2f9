/*
 * Changes a group chat notification setting on usr/erns from a Subscription. The result is a
 * PhotoHolder built from that subscription.
 */
package app.settings2;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.device.request.DisableParams;
import app.media.image.PhotoHolder;
import app.meta.Endpoint;
import app.session.model.Subscription;
import app.sync.ChatGroupManager;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/erns")
public final class GroupNotificationRequest extends HttpRequest {
    private final Subscription data;

    public GroupNotificationRequest(UploadCallback executor, Subscription data) {
        super(executor);
        this.data = data;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The cast holds because createResponseData builds a PhotoHolder.
        listener.onChangeGroupChatNotificationSetting((PhotoHolder) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(DisableParams.toRequest(data));
    }

    @Override
    protected void createResponseData() {
        // The holder starts from the request's own subscription before any reply is handled.
        progressContainer = new PhotoHolder(data);
    }

    @Override
    protected void onResponseReady(UploadParams result) {
        // Unlike PrivateNotificationRequest, this does not check getSource before passing the
        // result to ChatGroupManager.
        ChatGroupManager.getInstance().onRevisionEvent((PhotoHolder) result);
    }
}
