/*
 * Request type built from a UserIdWrapper; it adds no state to UploadParams.
 */
package app.content.message;

import app.upload2.UploadParams;
import app.user.selector.UserIdWrapper;

public final class RequestStub extends UploadParams {

    public RequestStub(UserIdWrapper devicePolicy) {}
}
