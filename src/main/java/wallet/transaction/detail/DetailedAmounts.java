/*
 * Extends Transaction with a maximum and a minimum float amount.
 */
package wallet.transaction.detail;

import wallet.transaction.Transaction;

public interface DetailedAmounts extends Transaction {
    float getMaxAmount();

    float getMinAmount();
}
