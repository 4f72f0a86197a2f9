/*
 * Wraps one NamedStar given at construction; the final field has no setter and is read through
 * getService.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.NamedStar;

public final class ServiceHolder extends UploadParams {

    private final NamedStar service;

    public ServiceHolder(NamedStar service) {
        this.service = service;
    }

    public NamedStar getService() {
        return service;
    }
}
