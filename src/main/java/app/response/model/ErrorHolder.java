/*
 * Wraps one ActiveEntry given at construction; the final field has no setter and is read through
 * getError.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.ActiveEntry;

public final class ErrorHolder extends UploadParams {

    private final ActiveEntry error;

    public ErrorHolder(ActiveEntry error) {
        this.error = error;
    }

    public ActiveEntry getError() {
        return error;
    }
}
