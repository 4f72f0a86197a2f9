package app.chat.settings;

import app.session.model.Settings2;
import app.upload2.UploadParams;

public final class ProfileHolder extends UploadParams {
    private final Settings2 profile;

    /**
     * Keeps the given Settings2 as is. The field is final and has no setter.
     */
    public ProfileHolder(Settings2 profile) {
        this.profile = profile;
    }

    public Settings2 getProfile() {
        return this.profile;
    }
}
