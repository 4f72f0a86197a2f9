/*
 * Fetches the server info list, parses it into a ReferenceHolder with SkinAdParser and reports it
 * through onGetServerInfoList. When the response is ready, a success pushes the parsed BatchResult
 * into shared singletons and starts the connection. A failure while a user is signed in may
 * schedule a delayed account sync.
 */
package request;

import app.base.HttpRequest;
import app.batch.BatchResult;
import app.chat.core.listener.ChatListener;
import app.command.dispatch.InterceptorRegistry;
import app.connection.ConnectionManager;
import app.data.ChatManager;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.meta.Endpoint;
import app.model.base.ReferenceHolder;
import app.net.parse.home.SkinAdParser;
import app.settings3.ConfigException;
import app.state.SessionState;
import app.state.SettingsStore;
import app.sync.codec.EventListCodec;
import app.task.executor.ExecutorHolder;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;
import app.util.collect.StringUtils;

@Endpoint(url = "srv/ngsi")
public final class ServerInfoListRequest extends HttpRequest {

    public ServerInfoListRequest(UploadCallback callback) {
        super(callback);
    }

    /**
     * True only when the call failed, a session user id is set, and the store's user id is not -1
     * (signed in). All three must hold.
     */
    private boolean shouldRetry(UploadParams result) {
        return !result.getSource() && !StringUtils.isEmpty(SessionState.getInstance().getUserId())
                && SettingsStore.getInstance().getUserId() != -1L;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetServerInfoList((ReferenceHolder) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendDefault();
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ReferenceHolder();
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        SkinAdParser.parse(content, (ReferenceHolder) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams result) {
        ChatManager manager = ChatManager.getInstance();
        if (result.getSource()) {
            // result is cast to ReferenceHolder, so the response object must also be the
            // container. The BatchResult is serialized by EventListCodec for removeUuid, and its
            // listeners are installed in InterceptorRegistry, before ConnectionManager is told to
            // connect.
            BatchResult batchResult = ((ReferenceHolder) result).getReference();
            manager.removeUuid(EventListCodec.serialize(batchResult));
            InterceptorRegistry.setListeners(batchResult.getListeners());
            ConnectionManager.getInstance().connect();
        } else if (shouldRetry(result)) {
            // The sync is scheduled only when ChatManager has no last uuid. The runnable calls
            // AccountFacade.runSync with NullExecutor after the 5000 delay that is passed to
            // postDelayed.
            if (StringUtils.isEmpty(manager.getLastUuid())) {
                ExecutorHolder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
                    }
                }, 5000);
            }
        }
    }

}
