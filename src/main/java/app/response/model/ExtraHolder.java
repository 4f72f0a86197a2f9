/*
 * Wraps one TrialEntry given at construction; the final field has no setter and is read through
 * getExtra.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.TrialEntry;

public final class ExtraHolder extends UploadParams {

    private final TrialEntry extra;

    public ExtraHolder(TrialEntry extra) {
        this.extra = extra;
    }

    public TrialEntry getExtra() {
        return extra;
    }
}
