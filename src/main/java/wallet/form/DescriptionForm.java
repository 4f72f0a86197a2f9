/*
 * Carries one description string, empty until set, beside the inherited label and kind.
 */
package wallet.form;

public final class DescriptionForm extends FormBase {
    private String description = "";

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String str) {
        this.description = str;
    }
}
