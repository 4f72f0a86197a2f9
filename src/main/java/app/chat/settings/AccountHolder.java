package app.chat.settings;

import app.session.model.PrivacyVisibilityChange;
import app.upload2.UploadParams;

public final class AccountHolder extends UploadParams {
    private final PrivacyVisibilityChange account;

    /**
     * Keeps the given PrivacyVisibilityChange as is. The field is final and has no setter.
     */
    public AccountHolder(PrivacyVisibilityChange account) {
        this.account = account;
    }

    public PrivacyVisibilityChange getAccount() {
        return this.account;
    }
}
