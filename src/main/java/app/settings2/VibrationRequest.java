/*
 * Sets a group chat's vibration notification type on usr/erns with a config from
 * GroupEventCodec.toJson. The result is kept in a ProviderHolder built from the TypedGroup.
 */
package app.settings2;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.codec.group.GroupEventCodec;
import app.meta.Endpoint;
import app.response.model.ProviderHolder;
import app.session.model.TypedGroup;
import app.sync.ChatGroupManager;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/erns")
public final class VibrationRequest extends HttpRequest {
    private final TypedGroup data;

    public VibrationRequest(UploadCallback executor, TypedGroup data) {
        super(executor);
        this.data = data;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The cast depends on createResponseData creating a ProviderHolder.
        listener.onSetGroupChatVibrationNotificationType((ProviderHolder) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(GroupEventCodec.toJson(data));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ProviderHolder(data);
    }

    @Override
    protected void onResponseReady(UploadParams result) {
        // The result is forwarded without checking getSource.
        ChatGroupManager.getInstance().onProviderEvent((ProviderHolder) result);
    }
}
