/*
 * Holds one enabled flag, false until setEnabled is called; it is constructed from a Timestamp and
 * extends UploadParams.
 */
package app.ui.settings;

import app.order.price.Timestamp;
import app.upload2.UploadParams;

public final class ToggleSettings extends UploadParams {
    
    public ToggleSettings(Timestamp timestamp) {
    
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    private boolean enabled = false;
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
