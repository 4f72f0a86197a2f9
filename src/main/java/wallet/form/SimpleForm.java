package wallet.form;

/**
 * Adds nothing beyond the kind and label from FormBase.
 */
public class SimpleForm extends FormBase {
    // Accepted but not stored.
    public void setHint(String str) {
    }
}
