/*
 * Carries one string value as an UploadParams; it stays null until setValue assigns it.
 */
package app.chat.settings;

import app.session.model.Wrapper;
import app.upload2.UploadParams;

public final class SettingValue extends UploadParams {

    private String value;

    public SettingValue(Wrapper in) {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
