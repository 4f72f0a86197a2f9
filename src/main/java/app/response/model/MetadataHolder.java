/*
 * Wraps one ReviewedEntry given at construction; the final field has no setter and is read through
 * getMetadata.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.ReviewedEntry;

public final class MetadataHolder extends UploadParams {

    private final ReviewedEntry metadata;

    public MetadataHolder(ReviewedEntry metadata) {
        this.metadata = metadata;
    }

    public ReviewedEntry getMetadata() {
        return metadata;
    }
}
