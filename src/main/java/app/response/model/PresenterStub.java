/*
 * The constructor discards its ProfileEntry argument, so an instance adds no state of its own to
 * UploadParams.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.ProfileEntry;

public final class PresenterStub extends UploadParams {

    public PresenterStub(ProfileEntry data) {
    }
}
