/*
 * Base for the app's HTTP requests. sendRequest checks the login state from NetworkConfigProvider
 * and then isFeatureEnabled, puts the session token into the config, and serializes the config
 * into base parameters. It then adds uuid and uid items and sends the items with
 * sendWithDefaultKey. If a check fails, nothing is sent and the listener gets result code -2 or
 * -3. sendRawRequest logs the endpoint and payload and skips the checks, the token and uid.
 */
package app.base;

import app.config4.SessionHolder;
import app.executor.NullExecutor;
import app.locator.NetworkConfigProvider;
import app.log.AsyncLog;
import app.settings3.Config;
import app.settings3.ConfigRegistry;
import app.state.SessionState;
import app.state.SettingsStore;
import app.transfer.model.DefaultHostConfig;
import app.transfer.model.FileItem;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;

import java.util.List;

public abstract class HttpRequest<T extends UploadParams> extends ServiceRequest<T> {

    public HttpRequest() {
        this(NullExecutor.getInstance());
    }

    public HttpRequest(UploadCallback executor) {
        super(executor);
    }

    // Delivers an empty response carrying the given error code without sending anything
    private void executeError(int errorCode) {
        // createResponseData runs first so that progressContainer is a new object of the
        // subclass's type before the error code is written into it.
        createResponseData();
        progressContainer.setResultCode(errorCode);
        getListener().execute(progressContainer);
    }

    protected Cancelable sendDefault() {
        return sendRequest(ConfigRegistry.getConfig());
    }

    public Cancelable sendRequest(Config data) {
        // This stays the no-op handle on both failure branches, so only the success branch returns
        // a real handle.
        Cancelable state = NoOpCancelable.getInstance();
        if (!NetworkConfigProvider.getConfig().isLoggedIn()) {
            executeError(-2);
        } else if (!isFeatureEnabled()) {
            executeError(-3);
        } else {
            // The token is set before toString, so it is part of the serialized string passed to
            // buildBaseParams.
            data.setParam("tk", SessionState.getInstance().getToken());

            String params = data.toString();
            List<FileItem> base = buildBaseParams(params);
            base.add(new DefaultHostConfig("uuid", SessionHolder.getInstance().getValue()));
            base.add(new DefaultHostConfig("uid", String.valueOf(SettingsStore.getInstance().getUid())));
            state = sendWithDefaultKey(base.toArray(new FileItem[base.size()]));
        }
        return state;
    }

    public Cancelable sendRawRequest(Config params) {
        AsyncLog.error(String.format("[HTTP REQUEST] %s %s", getEndpointUrl(), params.toString()));
        List<FileItem> base = buildBaseParams(params.toString());
        base.add(new DefaultHostConfig("uuid", SessionHolder.getInstance().getValue()));
        return sendWithDefaultKey(base.toArray(new FileItem[base.size()]));
    }
}
