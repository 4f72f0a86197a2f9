package app.response.model;

import app.upload2.UploadParams;
import app.user.option.IdPairRecord;

/**
 * Holds one IdPairRecord fixed at construction; no setter can replace it.
 */
public final class TargetHolder extends UploadParams {

    private final IdPairRecord target;

    public TargetHolder(IdPairRecord target) {
        this.target = target;
    }

    public IdPairRecord getTarget() {
        return target;
    }
}
