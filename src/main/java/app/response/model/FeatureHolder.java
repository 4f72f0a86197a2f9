/*
 * Wraps one VerifiedEntry given at construction in the final field features, with no setter, read
 * back through getFeatures.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.VerifiedEntry;

public final class FeatureHolder extends UploadParams {

    private final VerifiedEntry features;

    public FeatureHolder(VerifiedEntry features) {
        this.features = features;
    }

    public VerifiedEntry getFeatures() {
        return features;
    }
}
