/*
 * The constructor discards its IdListEntry argument, so an instance adds no state of its own to
 * UploadParams.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.IdListEntry;

public class OptionsStub extends UploadParams {

    public OptionsStub(IdListEntry data) {
    }
}
