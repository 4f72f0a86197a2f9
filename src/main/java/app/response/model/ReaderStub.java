/*
 * The constructor discards its TextEntry argument, so an instance adds no state of its own to
 * UploadParams.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.TextEntry;

public final class ReaderStub extends UploadParams {

    public ReaderStub(TextEntry data) {
    }
}
