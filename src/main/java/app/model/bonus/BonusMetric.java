package app.model.bonus;

/**
 * What a group's activity ranking is sorted by; sent as its value ("tp").
 */
public enum BonusMetric {
    ACTIVE_VALUE(1),
    ACTIVE_DAYS(2),
    ROUNDS(3),
    WINS(4);

    private final int value;

    BonusMetric(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
