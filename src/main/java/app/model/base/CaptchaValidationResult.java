/*
 * Parameter type constructed from a Reward, with no fields beyond those it inherits from
 * UploadParams.
 */
package app.model.base;

import app.ads.Reward;
import app.upload2.UploadParams;

public final class CaptchaValidationResult extends UploadParams {
    
    public void onStateChanged(final boolean param) {
    
    }
    
    public CaptchaValidationResult(Reward badgeBuilder) {
    
    }
}
