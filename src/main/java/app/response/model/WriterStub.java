package app.response.model;

import app.upload2.UploadParams;
import app.user.option.NotedEntry;

/**
 * The constructor discards its NotedEntry argument, so an instance adds no state of its own to
 * UploadParams.
 */
public final class WriterStub extends UploadParams {

    public WriterStub(NotedEntry data) {
    }
}
