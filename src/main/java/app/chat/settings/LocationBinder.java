/*
 * An UploadParams subtype built from a Filter that holds no state of its own.
 */
package app.chat.settings;

import app.session.model.Filter;
import app.upload2.UploadParams;

public final class LocationBinder extends UploadParams {
    public LocationBinder(Filter type) {
    }
}
