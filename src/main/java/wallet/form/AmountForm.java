/*
 * Stores a single double amount, starting at zero, next to the inherited label and kind.
 */
package wallet.form;

public final class AmountForm extends FormBase {
    private double amount = 0.0d;

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double d) {
        this.amount = d;
    }

    // Accepted but not stored.
    public void setTax(double tax) {
    }
}
