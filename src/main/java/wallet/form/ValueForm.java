/*
 * Holds one value string, empty until set, on top of the FormBase label and kind.
 */
package wallet.form;

public class ValueForm extends FormBase {
    private String value = "";

    public String getValue() {
        return this.value;
    }

    public void setValue(String str) {
        this.value = str;
    }
}
