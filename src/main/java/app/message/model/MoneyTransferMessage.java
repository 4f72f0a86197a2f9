/*
 * Records a money transfer's account, amount and remark, with the amount kept as a double.
 */
package app.message.model;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class MoneyTransferMessage extends MessageBase {

    private final String account;
    private final double amount;
    private final String remark;

    public MoneyTransferMessage(String account, double amount, String remark) {
        this.account = account;
        this.amount = amount;
        this.remark = remark;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.MONEY_TRANSFER;
    }

    public Optional<String> getAccount() {
        // An empty or null account is absent, while getRemark returns the remark raw, so it may be
        // null or empty.
        return Optional.fromNullable(Strings.emptyToNull(account));
    }

    public String getRemark() {
        return remark;
    }

}
