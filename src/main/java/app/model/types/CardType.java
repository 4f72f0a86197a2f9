package app.model.types;

/**
 * Kind of bank card, as the wallet server codes it in "card_type".
 */
public enum CardType {
    UNKNOWN(-1),
    DEBT_CARD(1);

    private final int value;

    CardType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown code gives UNKNOWN.
     */
    public static CardType from(int value) {
        for (CardType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
