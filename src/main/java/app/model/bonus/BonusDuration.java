package app.model.bonus;

/**
 * The period of a group's activity trend; sent as its value ("dytp"), as Duration's first three.
 */
public enum BonusDuration {
    SEVEN_DAYS(1),
    FOURTEEN_DAYS(2),
    THIRTY_DAYS(3);

    private final int value;

    BonusDuration(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
