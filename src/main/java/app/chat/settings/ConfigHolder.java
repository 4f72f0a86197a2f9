/*
 * Wraps one Heading, fixed at construction, as an UploadParams that exposes it through getConfig.
 */
package app.chat.settings;

import app.session.model.Heading;
import app.upload2.UploadParams;

public class ConfigHolder extends UploadParams {

    private final Heading config;

    public ConfigHolder(Heading config) {
        this.config = config;
    }

    public Heading getConfig() {
        return config;
    }

}
