package app.helper;

import app.transfer.model.Token;
import app.util2.SimpleCallback;

/**
 * <p/>
 * This response callback routes success and progress tokens to onResult() and errors to onFailure(). Progress tokens
 * that arrive after success has been signalled are ignored.
 */
public abstract class ResponseCallback extends SimpleCallback<Token> {

    /**
     * Set to true after success has been signalled.
     * <p/>
     * This flag is used to avoid calling onResult() with a progress token after calling onResult() with a successful
     * token.
     */
    private volatile boolean loaded;

    @Override
    public final void onError(int errorCode, String errorMessage) {
        // Only the code is forwarded; the error message is dropped.
        onFailure(errorCode);
    }

    @Override
    public final void onSuccess(Token token) {
        // loaded is set only after onResult returns, so a progress token that arrives while the
        // result is being handled still reaches onResult.
        onResult(token);

        // Success flag goes true only after processing the result token.

        loaded = true;
    }

    /**
     * Because loaded is volatile, a success seen on one thread stops progress tokens on another.
     * Tokens arriving after that are dropped without notice.
     */
    @Override
    public final void onProgress(Token token) {

        // Passes the token on, unless success has been signalled.

        if (!loaded)
            onResult(token);
    }

    /**
     * Override this method in order to handle error events.
     *
     * @param errorCode The error code.
     */
    protected abstract void onFailure(int errorCode);

    /**
     * Override this method to handle the result.
     *
     * @param token The result.
     */
    protected abstract void onResult(Token token);
}
