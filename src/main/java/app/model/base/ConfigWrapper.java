/*
 * Parameter type constructed from a TitleHolder, with no fields of its own.
 */
package app.model.base;

import app.session.model.TitleHolder;
import app.upload2.UploadParams;

public final class ConfigWrapper extends UploadParams {
    
    public ConfigWrapper(TitleHolder width) {
    
    }
}
