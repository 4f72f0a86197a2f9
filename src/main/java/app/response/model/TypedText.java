/*
 * Carries a version, a text and a JoinType kind. The constructor gives them defaults and setters
 * change them, while setLabel accepts a label and discards it.
 */
package app.response.model;

import app.group.detail.JoinType;
import app.upload2.UploadParams;

public final class TypedText extends UploadParams {

    private long version;
    private String text;
    private JoinType kind;

    public TypedText() {
        // -1 marks an unset version, the text starts empty and kind starts UNKNOWN, so the getters
        // return non-null values before any setter runs.
        version = -1;
        text = "";
        kind = JoinType.UNKNOWN;
    }

    // UNEXPOSED

    public void setLabel(String label) {
    }

    // GETTERS

    public JoinType getKind3() {
        // Returns the value stored by setKind; the getter's name differs from the setter's.
        return kind;
    }

    public String getText() {
        return text;
    }

    public long getVersion() {
        return version;
    }

    // SETTERS

    public void setKind(JoinType kind) {
        this.kind = kind;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
