package app.net.request;

import app.config.EnvironmentConfig;
import app.config4.AppConfig;
import app.dispatch2.SessionEventDispatcher;
import app.event.dispatch.ConnectionEventDispatcher;
import app.helper.ResponseCallback;
import app.log.AsyncLog;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.state.SessionState;
import app.task.executor.ExecutorHolder;
import app.transfer.model.DefaultHostConfig;
import app.transfer.model.FileItem;
import app.transfer.model.Token;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's HTTP requests. A subclass names its path with {@link app.meta.Endpoint}, puts
 * its form fields together and sends them with sendWithDefaultKey to the server's api address
 * followed by the path's protocol code. The answer is a JSON object with the result code "r"
 * (0 is success), and optionally a message "m", a session key "sk" and the call's own fields. It is
 * read into the container createResponseData makes; parseResponse reads the rest (of a refusal,
 * what it finds).
 * The container then goes to onResponseReady, to the callback given at construction (on the main
 * thread, see getListener), and onFinished runs. A failed call gives the container the failure's code instead.
 */
public abstract class ReportTaskBase<T extends UploadParams> extends ApiEndpoint {

    private final UploadCallback listener;
    protected T progressContainer;

    protected ReportTaskBase(UploadCallback listener) {
        this.listener = listener;
    }

    /**
     * The callback's answer is handed to ExecutorHolder.execute, as api.request.BaseRequest does:
     * the app's scheduler runs it on the main thread, where the screens' callbacks touch views.
     */
    protected final UploadCallback getListener() {
        return result -> ExecutorHolder.execute(() -> listener.execute(result));
    }

    /**
     * A plain UploadParams unless the subclass makes its own container.
     */
    @SuppressWarnings("unchecked")
    protected void createResponseData() {
        progressContainer = (T) new UploadParams();
    }

    /**
     * Runs right after the container is made, before anything is read into it.
     */
    protected void onPrepareParams() {
    }

    /**
     * Reads a successful answer's own fields into the container.
     */
    protected void parseResponse(String content) throws ConfigException {
    }

    /**
     * Runs with every result, successful or not, before the callback.
     */
    protected void onResponseReady(UploadParams result) {
    }

    /**
     * Runs after the callback.
     */
    protected void onFinished() {
    }

    protected T getData() {
        return progressContainer;
    }

    /**
     * False once the session's token has expired.
     */
    protected boolean isFeatureEnabled() {
        return !SessionState.getInstance().isTokenExpired();
    }

    protected SessionEventDispatcher getSettings() {
        return ConnectionEventDispatcher.getInstance();
    }

    protected String getEndpointUrl() {
        return EnvironmentConfig.getInstance().getServerConfig().getConfig().getKey() + getProtocolCode();
    }

    /**
     * The fields every call carries: its JSON body as "data" and the client clock as "cpt".
     */
    protected final List<FileItem> buildBaseParams(String data) {
        List<FileItem> items = new ArrayList<>();
        items.add(new DefaultHostConfig("data", data));
        items.add(new DefaultHostConfig("cpt", String.valueOf(System.currentTimeMillis())));
        return items;
    }

    protected final Cancelable sendWithDefaultKey(FileItem... items) {
        Cancelable handle = NoOpCancelable.getInstance();
        try {
            handle = AppConfig.getInstance().getRequestExecutor().executeRequestWithFiles(getEndpointUrl(),
                    new ResponseCallback() {
                        @Override
                        protected void onFailure(int errorCode) {
                            finish(errorCode);
                        }

                        @Override
                        protected void onResult(Token token) {
                            readAnswer(token);
                        }
                    }, items);
        } catch (Exception e) {
            AsyncLog.exception(e);
            finish(-1);
        }
        return handle;
    }

    /**
     * An answer that is not a JSON object, or whose fields do not parse, gives -1.
     */
    private void readAnswer(Token answer) {
        createResponseData();
        onPrepareParams();
        try {
            progressContainer.fromPayload(ConfigRegistry.parseConfig(answer.getValue()));
            if (progressContainer.getSource()) {
                parseResponse(answer.getValue());
            } else {
                readRefusal(answer.getValue());
            }
        } catch (Exception e) {
            handleError(answer, e);
            progressContainer.setResultCode(-1);
        }
        deliver();
    }

    /**
     * A refusal keeps its code; the fields it carries (a wallet refusal's "sr" and "srmsg", which
     * the red packet screens read on code 13) are read as far as the parser finds them.
     */
    private void readRefusal(String content) {
        try {
            parseResponse(content);
        } catch (Exception e) {
            AsyncLog.info("refusal without fields: " + e.getMessage());
        }
    }

    private void finish(int errorCode) {
        createResponseData();
        onPrepareParams();
        progressContainer.setResultCode(errorCode);
        deliver();
    }

    private void deliver() {
        T result = getData();
        onResponseReady(result);
        getListener().execute(result);
        onFinished();
    }
}
