/*
 * Pairs a text string with a checked flag, which start as an empty string and false.
 */
package wallet.form;

public final class ToggleForm extends FormBase {
    private boolean checked = false;
    private String text = "";

    public String getText() {
        return this.text;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setText(String str) {
        this.text = str;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
