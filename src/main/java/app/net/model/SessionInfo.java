/*
 * UploadParams holding a session id, which is null until setSessionId stores one. onSessionChanged
 * has an empty body and leaves the stored id unchanged.
 */
package app.net.model;

import app.upload2.UploadParams;

public final class SessionInfo extends UploadParams {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void onSessionChanged(String sessionId) {

    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
