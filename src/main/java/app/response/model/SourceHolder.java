/*
 * Wraps one MarkEntry given at construction; the final field has no setter and is read back
 * through getSource5.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.MarkEntry;

public final class SourceHolder extends UploadParams {

    private final MarkEntry source;

    public SourceHolder(MarkEntry source) {
        this.source = source;
    }

    public MarkEntry getSource5() {
        return source;
    }
}
