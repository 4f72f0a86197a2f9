package app.model.types;

/**
 * Kind of wallet business a request is for, sent as "businessType".
 */
public enum TransactionType {
    RECHARGE(1),
    WITHDRAWAL(2),
    JING_DONG_MALL_PAY(3),
    YEAR_AFTER_YEAR_CARD_PHONE_RECHARGE(4);

    private final int value;

    TransactionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
