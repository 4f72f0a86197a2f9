/*
 * The constructor discards its TaggedId argument, so an instance adds no state of its own to
 * UploadParams.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.TaggedId;

public final class HelperStub extends UploadParams {

    public HelperStub(TaggedId data) {
    }

}
