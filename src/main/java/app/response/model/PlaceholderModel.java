package app.response.model;

import app.upload2.UploadParams;

/**
 * Has only a no-argument constructor and no fields, so it carries no state of its own.
 */
public final class PlaceholderModel extends UploadParams {

    public PlaceholderModel() {
    }
}
