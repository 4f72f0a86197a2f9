package app.model.base;

import app.ads.Reward;
import app.upload2.UploadParams;

/**
 * Declares no fields; any state it carries is inherited from UploadParams.
 */
public final class Marker2 extends UploadParams {
    
    public void onStateChanged(final boolean param) {
    
    }
    
    public Marker2(Reward badgeBuilder) {
    
    }
}
