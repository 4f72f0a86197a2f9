package wallet.form;

/**
 * Holds no state beyond the kind and label from FormBase.
 */
public final class EmptyForm extends FormBase {
    // Accepted but not stored.
    public void setNotes(String str) {
    }
}
