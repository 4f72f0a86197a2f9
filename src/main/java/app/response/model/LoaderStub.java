/*
 * The constructor discards its TitledEntry argument, so an instance adds no state of its own to
 * UploadParams.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.TitledEntry;

public final class LoaderStub extends UploadParams {

    public LoaderStub(TitledEntry data) {
    }
}
