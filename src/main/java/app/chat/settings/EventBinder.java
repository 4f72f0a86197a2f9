/*
 * An UploadParams subtype built from a LocalePair that holds no state of its own.
 */
package app.chat.settings;

import app.session.model.LocalePair;
import app.upload2.UploadParams;

public final class EventBinder extends UploadParams {
    public EventBinder(LocalePair event) {
    }
}
