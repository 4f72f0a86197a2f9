/*
 * The constructor discards its TargetUserRecord argument, so an instance adds no state of its own
 * to UploadParams.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.TargetUserRecord;

public class TrackerStub extends UploadParams {

    public TrackerStub(TargetUserRecord data) {
    }

}
