/*
 * Request type taking a Policy; it adds no state to UploadParams.
 */
package app.media.image;

import app.session.model.Policy;
import app.upload2.UploadParams;

public final class ResizeRequest extends UploadParams {

    public ResizeRequest(Policy photo) {}
}
