package app.chat.settings;

import app.session.model.Selection2;
import app.upload2.UploadParams;

public final class AccountHolder extends UploadParams {
    private final Selection2 account;

    /**
     * Keeps the given Selection2 as is. The field is final and has no setter.
     */
    public AccountHolder(Selection2 account) {
        this.account = account;
    }

    public Selection2 getAccount() {
        return this.account;
    }
}
