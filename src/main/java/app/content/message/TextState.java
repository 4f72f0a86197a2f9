/*
 * Mutable name/value string pair; both start as "" rather than null, so the getters return an
 * empty string until a setter runs.
 */
package app.content.message;

import app.user.selector.NamedUserId;
import app.upload2.UploadParams;

public final class TextState extends UploadParams {

    private String name = "", value = "";

    public TextState(NamedUserId namedUserId) {}

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }
}
