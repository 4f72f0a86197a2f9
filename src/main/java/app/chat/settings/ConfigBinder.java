/*
 * An UploadParams subtype built from a Caption that holds no state of its own.
 */
package app.chat.settings;

import app.session.model.Caption;
import app.upload2.UploadParams;

public final class ConfigBinder extends UploadParams {
    public ConfigBinder(Caption caption) {
    }
}
