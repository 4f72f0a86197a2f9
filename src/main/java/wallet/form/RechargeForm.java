/*
 * Carries a recharge request's amount, sender, recipient and title as mutable fields. The amount
 * starts at 0.0 and the three strings start as null.
 */
package wallet.form;

public final class RechargeForm extends FormBase {
    private double amount;
    private String recipient;
    private String sender;
    private String title;

    public double getAmount() {
        return this.amount;
    }

    public String getRecipient() {
        return this.recipient;
    }

    public String getSender() {
        return this.sender;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Any double is stored as given, including a negative value or NaN, since this setter enforces
     * no range. getAmount returns exactly the value last set.
     */
    public void setAmount(double d) {
        this.amount = d;
    }

    public void setRecipient(String str) {
        this.recipient = str;
    }

    public void setSender(String str) {
        this.sender = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    // The setters below accept values without storing them.
    public void setExtra(String note) {
    }

    public void setRemark(String remark) {
    }

    public void setFee(double fee) {
    }

    public void setCode(String code) {
    }

    public void setAlias(String alias) {
    }

    public void setHint(String hint) {
    }

    public void setLimit(double limit) {
    }
}
