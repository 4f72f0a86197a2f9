/*
 * Wraps one Label fixed at construction and returned unchanged by getModel.
 */
package app.chat.settings;

import app.model3.Label;
import app.upload2.UploadParams;

public final class ModelHolder extends UploadParams {
    private final Label model;

    public ModelHolder(Label product) {
        this.model = product;
    }

    public Label getModel() {
        return this.model;
    }
}
