package app.response.model;

import app.upload2.UploadParams;
import app.user.option.Window2;

/**
 * Holds one Window2 fixed at construction; no setter can replace it.
 */
public final class TargetHolder extends UploadParams {

    private final Window2 target;

    public TargetHolder(Window2 target) {
        this.target = target;
    }

    public Window2 getTarget() {
        return target;
    }
}
