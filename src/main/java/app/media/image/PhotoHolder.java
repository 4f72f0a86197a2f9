/*
 * Wraps one Subscription, given at construction and never replaced, behind a getter.
 */
package app.media.image;

import app.session.model.Subscription;
import app.upload2.UploadParams;

public final class PhotoHolder extends UploadParams {

    private final Subscription photo;

    public PhotoHolder(Subscription photo) {
        this.photo = photo;
    }

    public Subscription getPhoto() {
        return photo;
    }
}
