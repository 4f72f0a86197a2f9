/*
 * Wraps one TypedGroup given at construction; the final field has no setter and is read through
 * getProvider.
 */
package app.response.model;

import app.session.model.TypedGroup;
import app.upload2.UploadParams;

public final class ProviderHolder extends UploadParams {

    private final TypedGroup provider;

    public ProviderHolder(TypedGroup provider) {
        this.provider = provider;
    }

    public TypedGroup getProvider() {
        return provider;
    }
}
