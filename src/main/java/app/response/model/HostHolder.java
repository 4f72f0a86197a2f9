/*
 * Wraps one LockEntry given at construction; the final field has no setter and is read through
 * getHost.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.LockEntry;

public final class HostHolder extends UploadParams {

    private final LockEntry host;

    public HostHolder(LockEntry host) {
        this.host = host;
    }

    public LockEntry getHost() {
        return host;
    }
}
