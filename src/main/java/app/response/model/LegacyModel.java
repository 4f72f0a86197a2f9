/*
 * The constructor discards its UserGroup argument, so an instance adds no state of its own to
 * UploadParams.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.UserGroup;

public class LegacyModel extends UploadParams {
    public LegacyModel(UserGroup data) {
    }
}
