/*
 * Maps integer card codes to card kinds.
 */
package app.chat.event.card;

public enum CardType {

    UNKNOWN(0),
    USER_CARD(1),
    CONTACT_CARD(2);

    CardType(int value) {
        this.value = value;
    }

    /**
     * Unmatched codes fall back to UNKNOWN, which itself has code 0: from(2) gives CONTACT_CARD
     * and from(5) gives UNKNOWN.
     */
    public static CardType from(final int value) {
        for (CardType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    private final int value;
}
