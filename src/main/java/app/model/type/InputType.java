package app.model.type;

/**
 * What a chat member is busy composing, as sent and received under "tp" in the typing notices
 * (TP/STP): the codes are those of the content kinds (TEXT 0, IMAGE 1, SOUND 2, VIDEO 10, FILE 11).
 * UNKNOWN means nothing is being composed any more.
 */
public enum InputType {
    UNKNOWN(-1), TEXT(0), IMAGE(1), SOUND(2), VIDEO(10), FILE(11);

    private final int value;

    InputType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unmatched codes give UNKNOWN.
     */
    public static InputType from(int value) {
        for (InputType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
