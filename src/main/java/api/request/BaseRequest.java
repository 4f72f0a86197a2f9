/*
 * Sends one API call and fans its outcome out to listeners. execute() gets the request Config from
 * the subclass, send() posts it through the app's request executor, and the reply text is parsed
 * into a Config that the subclass maps to a form D. Each outcome goes to every listener as a
 * separate ExecutorHolder task. A mapped form arrives through onResult, and a numeric onProgress
 * code reports a transport failure, a parse or mapping error, or a send that throws.
 */
package api.request;

import app.helper.ResponseCallback;
import app.config.EnvironmentConfig;
import app.model.types.PaymentCallback;
import app.net.request.ApiEndpoint;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.config4.AppConfig;
import app.task.executor.ExecutorHolder;
import app.transfer.model.Token;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;
import wallet.form.FormBase;

import com.google.common.base.Strings;

public abstract class BaseRequest<D extends FormBase> extends ApiEndpoint {

    /**
     * Iterated afresh on every dispatch, so each listener gets one task per outcome.
     */
    private final Iterable<PaymentCallback> listeners;

    protected BaseRequest(Iterable<PaymentCallback> listeners) {
        this.listeners = listeners;
    }

    private String getHost() {
        return EnvironmentConfig.getInstance().getServerConfig().getConfig().getEndpoint();
    }

    private String getBackupHost() {
        return EnvironmentConfig.getInstance().getServerConfig().getDefaultConfig().getEndpoint();
    }

    // Falls back to the backup host when no primary host is configured.
    private String buildUrl() {
        if (Strings.isNullOrEmpty(getHost())) {
            return getBackupHost() + getProtocolCode();
        } else {
            return getHost() + getProtocolCode();
        }
    }

    /**
     * Codes sent here are 2 when executeRequest throws, 3 when parsing or mapping fails, and
     * otherwise the code passed to onFailure.
     */
    private void dispatchProgress(int progress) {
        for (PaymentCallback listener : listeners) {
            ExecutorHolder.execute(() -> listener.onProgress(progress));
        }
    }

    /**
     * Catches any exception from parsing, subclass mapping or dispatchSuccess, passes it to the
     * inherited handleError, and then reports code 3.
     */
    private void handleResponse(Token response) {
        try {
            D result = parseBody(response.getValue());
            dispatchSuccess(result);
        } catch (Exception ex) {
            handleError(response, ex);
            dispatchProgress(3);
        }
    }

    private void dispatchSuccess(D result) {
        for (PaymentCallback listener : listeners) {
            ExecutorHolder.execute(() -> listener.onResult(result));
        }
    }

    private D parseBody(String text) throws ConfigException {
        // The text is trimmed before parsing, and a null value throws here, which handleResponse
        // turns into code 3.
        Config node = ConfigRegistry.parse(text.trim());
        return parseResponse(node);
    }

    protected abstract Config buildParams();

    protected abstract D parseResponse(Config root);

    public final Cancelable execute() {
        // buildParams runs outside send's try block, so an exception while building the request
        // reaches the caller instead of the listeners.
        Config params = buildParams();
        return send(params);
    }

    protected final Cancelable send(Config params) {
        // Returned unchanged when executeRequest throws, so a failed start gives the caller the
        // no-op handle instead of the executor's.
        Cancelable cancellable = NoOpCancelable.getInstance();

        try {
            cancellable = AppConfig.getInstance().getRequestExecutor()
                    .executeRequest(buildUrl(), new ResponseCallback() {

                        @Override
                        protected void onFailure(int code) {
                            dispatchProgress(code);
                        }

                        @Override
                        protected void onResult(Token response) {
                            handleResponse(response);
                        }
                    }, params);
        } catch (Exception ex) {
            dispatchProgress(2);
        }

        return cancellable;
    }
}
