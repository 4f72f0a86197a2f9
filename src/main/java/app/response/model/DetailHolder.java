/*
 * Wraps one NoteEntry given at construction; the final field has no setter and is read through
 * getDetail.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.NoteEntry;

public final class DetailHolder extends UploadParams {

    private final NoteEntry detail;

    public DetailHolder(NoteEntry detail) {
        this.detail = detail;
    }

    public NoteEntry getDetail() {
        return detail;
    }
}
