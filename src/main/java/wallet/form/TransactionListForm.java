/*
 * Holds an immutable list of Transaction objects, empty until setTransactions replaces it. The
 * setter returns this for chaining.
 */
package wallet.form;

import wallet.transaction.Transaction;
import com.google.common.collect.ImmutableList;

public final class TransactionListForm extends FormBase {
    private ImmutableList<Transaction> transactions = ImmutableList.of();

    public ImmutableList<Transaction> getTransactions() {
        return this.transactions;
    }

    public TransactionListForm setTransactions(ImmutableList<Transaction> immutableList) {
        this.transactions = immutableList;
        return this;
    }
}
