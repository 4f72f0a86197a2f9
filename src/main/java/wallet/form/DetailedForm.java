/*
 * Wraps one DetailedAmounts value, which is null until setAmounts runs. setAmounts returns this,
 * so the call can be chained.
 */
package wallet.form;

import wallet.transaction.detail.DetailedAmounts;

public final class DetailedForm extends FormBase {
    private DetailedAmounts amounts = null;

    public DetailedAmounts getAmounts() {
        return this.amounts;
    }

    public DetailedForm setAmounts(DetailedAmounts detailedAmounts) {
        this.amounts = detailedAmounts;
        return this;
    }
}
