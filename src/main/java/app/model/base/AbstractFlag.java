/*
 * Adds a single enabled flag, false until set, to UploadParams; its final accessors cannot be
 * overridden by subclasses.
 */
package app.model.base;

import app.upload2.UploadParams;

public abstract class AbstractFlag extends UploadParams {
    
    public final boolean isEnabled() {
        return enabled;
    }
    
    public final void setEnabled(boolean param) {
        this.enabled = param;
    }
    
    private boolean enabled;
}
