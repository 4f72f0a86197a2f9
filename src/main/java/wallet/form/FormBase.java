/*
 * Gives every form a text label and a numeric kind, read through final accessors that subclasses
 * cannot override.
 */
package wallet.form;

public class FormBase {
    private int kind = 1;
    private String label = "";

    public final String getLabel() {
        return this.label;
    }

    public final int getKind() {
        return this.kind;
    }

    /**
     * True only while kind still equals its starting value of 1. For example, after setKind(2) it
     * returns false.
     */
    public final boolean isDefault() {
        return getKind() == 1;
    }

    public final void setLabel(String str) {
        this.label = str;
    }

    public final void setKind(int i) {
        this.kind = i;
    }
}
