/*
 * Wraps one Product fixed at construction; getMeta returns that same reference, and there is no
 * setter.
 */
package app.chat.settings;

import app.session.model.Product;
import app.upload2.UploadParams;

public final class MetaHolder extends UploadParams {
    private final Product meta;

    public MetaHolder(Product preferences) {
        this.meta = preferences;
    }

    public Product getMeta() {
        return this.meta;
    }
}
