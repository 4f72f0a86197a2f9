/*
 * Carries a transfer's amount, payer, payee and title. The amount starts at 0.0 and the three
 * strings stay null until set.
 */
package wallet.form;

public final class TransferForm extends FormBase {
    private double amount;
    private String payee;
    private String payer;
    private String title;

    public double getAmount() {
        return this.amount;
    }

    public String getPayee() {
        return this.payee;
    }

    public String getPayer() {
        return this.payer;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The double is stored unchanged with no range check, so getAmount returns exactly what was
     * last passed here.
     */
    public void setAmount(double d) {
        this.amount = d;
    }

    public void setPayee(String str) {
        this.payee = str;
    }

    public void setPayer(String str) {
        this.payer = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    // The setters below accept values without storing them.
    public void setFee(double d) {
    }

    public void setMemo(String str) {
    }

    public void setNote(String str) {
    }

    public void setLimit(double d) {
    }
}
