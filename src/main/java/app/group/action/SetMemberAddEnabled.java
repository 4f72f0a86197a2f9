/*
 * Sends a PremiumEntry, encoded by ErmarmRecordCodec, to rm/e. A CodeHolder built from the same
 * params goes to ChatListener.onSetGroupMemberAddMemberEnabled in handleEvent. Once the response
 * is ready, it goes to handleStatusUpdate on a new StatusUpdateHandler.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.core.listener.ChatListener;
import app.base.HttpRequest;
import app.cache.sync.update.StatusUpdateHandler;
import app.user.option.PremiumEntry;
import app.response.model.CodeHolder;
import api.request.params.ErmarmRecordCodec;

@Endpoint(url = "rm/e")
public final class SetMemberAddEnabled extends HttpRequest<CodeHolder> {
    private final PremiumEntry params;

    public SetMemberAddEnabled(UploadCallback callback, PremiumEntry params) {
        super(callback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // There is no parseResponse override, so listeners see the CodeHolder as built from
        // params.
        listener.onSetGroupMemberAddMemberEnabled(progressContainer);
    }

    public Cancelable createRequest() {
        return sendRequest(ErmarmRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new CodeHolder(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // A fresh handler is created for each call. The cast throws ClassCastException unless
        // uploadParams is a CodeHolder.
        new StatusUpdateHandler().handleStatusUpdate((CodeHolder) uploadParams);
    }
}
