/*
 * Wraps one ToggleEntry passed to the constructor; the field is final, so getConfig always returns
 * that same reference.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.ToggleEntry;

public final class ConfigHolder extends UploadParams {

    private final ToggleEntry config;

    public ConfigHolder(ToggleEntry config) {
        this.config = config;
    }

    public ToggleEntry getConfig() {
        return config;
    }
}
