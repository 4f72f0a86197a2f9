package app.response.model;

import app.upload2.UploadParams;
import app.user.option.IdToken;

/**
 * Holds one IdToken fixed at construction; no setter can replace it.
 */
public final class PrefsHolder extends UploadParams {

    private final IdToken prefs;

    public PrefsHolder(IdToken prefs) {
        this.prefs = prefs;
    }

    public IdToken getPrefs() {
        return prefs;
    }
}
