/*
 * The constructor discards its Interval argument, so an instance adds no state of its own to
 * UploadParams.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.Interval;

public final class ConverterStub extends UploadParams {

    public ConverterStub(Interval data) {
    }
}
