/*
 * Wraps one PremiumEntry given at construction; the reference is final and is read only through
 * getCode.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.PremiumEntry;

public final class CodeHolder extends UploadParams {

    private final PremiumEntry code;

    public CodeHolder(PremiumEntry code) {
        this.code = code;
    }

    public PremiumEntry getCode() {
        return code;
    }
}
