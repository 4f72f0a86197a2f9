/*
 * Describes an input field by a title, a hint and a required flag. Both strings start empty and
 * the flag starts false.
 */
package wallet.form;

public final class FieldForm extends FormBase {
    private String hint = "";
    private boolean required = false;
    private String title = "";

    public String getTitle() {
        return this.title;
    }

    public String getHint() {
        return this.hint;
    }

    /**
     * Reports only what setRequired last stored. Nothing in this class checks any value against
     * the flag.
     */
    public boolean isRequired() {
        return this.required;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setHint(String str) {
        this.hint = str;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    // Accepted but not stored.
    public void setPlaceholder(String str) {
    }
}
