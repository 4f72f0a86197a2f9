package app.model.types;

/**
 * What a wallet SMS code is asked for, sent as "sms_code_type".
 */
public enum BankCardOperation {
    BIND_BANK_CARD(1),
    RESET_PASSWORD(2);

    private final int value;

    BankCardOperation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
