/*
 * Shared UploadCallback whose execute ignores its parameters, for places where a callback is
 * required but no upload work should run.
 */
package app.executor;

import app.upload2.UploadCallback;
import app.upload2.UploadParams;

public final class NullExecutor implements UploadCallback {

    private static final NullExecutor INSTANCE = new NullExecutor();

    public static NullExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(final UploadParams params) {

    }
}
