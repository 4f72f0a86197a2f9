/*
 * Adds visible and ready flags to the enabled flag of AbstractFlag, all false until set; it is
 * constructed from a ResultBundle.
 */
package app.model.base;

import app.ads.ResultBundle;

public final class FlagRecord extends AbstractFlag {
    
    public FlagRecord(ResultBundle resultBundle) {
    
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public boolean isReady() {
        return ready;
    }
    
    private boolean visible;
    private boolean ready;
    
    public void setVisible(boolean param) {
        this.visible = param;
    }
    
    public void setReady(boolean param) {
        this.ready = param;
    }
}
