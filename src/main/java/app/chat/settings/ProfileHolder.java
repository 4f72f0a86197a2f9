package app.chat.settings;

import app.session.model.AccountSettingsChange;
import app.upload2.UploadParams;

public final class ProfileHolder extends UploadParams {
    private final AccountSettingsChange profile;

    /**
     * Keeps the given AccountSettingsChange as is. The field is final and has no setter.
     */
    public ProfileHolder(AccountSettingsChange profile) {
        this.profile = profile;
    }

    public AccountSettingsChange getProfile() {
        return this.profile;
    }
}
