/*
 * Base for requests sent through the ReportTaskBase pipeline, offering two send paths. Both build
 * the base parameters from a serialized Config, append the device uuid and the user id, and send
 * with the default key. sendEncrypted first refuses when the user is not logged in or
 * isFeatureEnabled is false. In those cases it reports result code -2 or -3 to the listener
 * instead of sending.
 */
package app.net.request;

import app.executor.NullExecutor;
import app.locator.NetworkConfigProvider;
import app.locator.ServiceLocator;
import app.config4.SessionHolder;
import app.log.AsyncLog;
import app.settings3.Config;
import app.transfer.model.DefaultHostConfig;
import app.transfer.model.FileItem;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;

import java.util.List;

public abstract class SignedRequest extends ReportTaskBase {

    protected SignedRequest(UploadCallback callback) {
        super(callback);
    }

    /**
     * Reports a failure without any network call: builds the response data, stamps the code on
     * progressContainer and hands it to the listener.
     */
    private void finishWithError(int errorCode) {
        createResponseData();

        progressContainer.setResultCode(errorCode);

        getListener().execute(progressContainer);
    }

    protected long getUserId() {
        return ServiceLocator.getSessionStore().getUserId();
    }


    protected final Cancelable sendEncrypted(Config config) {
        Cancelable cancelable = NoOpCancelable.getInstance();

        if (!NetworkConfigProvider.getConfig().isLoggedIn()) {
            AsyncLog.debug("Trying to send an encrypted http request while user not logged in!");
            finishWithError(-2);
            return cancelable;
        }

        if (!isFeatureEnabled()) { //token是否失效
            AsyncLog.debug("Trying to send an encrypted http request while token not valid!");
            finishWithError(-3);
            return cancelable;
        }
        // Adds the secondary token to the config before it is serialized, so the token travels
        // inside the body string passed to buildBaseParams.
        config.put("tk", ServiceLocator.getSessionState().getSecondaryToken());
        List<FileItem> baseParams = buildBaseParams(config.toString());
        baseParams.add(new DefaultHostConfig("uuid", SessionHolder.getInstance().getValue()));
        baseParams.add(new DefaultHostConfig("uid", String.valueOf(getUserId())));
        int count = baseParams.size();
        return sendWithDefaultKey(baseParams.toArray(new FileItem[count]));
    }


    /**
     * Sends without the login and token checks and without a tk entry in the config.
     */
    protected final Cancelable sendPlain(Config config) {
        List<FileItem> baseParams = buildBaseParams(config.toString());
        baseParams.add(new DefaultHostConfig("uuid", SessionHolder.getInstance().getValue()));
        baseParams.add(new DefaultHostConfig("uid", String.valueOf(getUserId())));
        int count = baseParams.size();
        return sendWithDefaultKey(baseParams.toArray(new FileItem[count]));
    }

    /**
     * Defaults the callback to NullExecutor's shared instance.
     */
    protected SignedRequest() {
        this(NullExecutor.getInstance());
    }

}
