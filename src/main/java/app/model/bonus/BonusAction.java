package app.model.bonus;

/**
 * Whether a member's ban ("BOMB", with a reason) is set or cancelled; sent as its value ("tp").
 */
public enum BonusAction {
    BOMB(1),
    CANCEL(0);

    private final int value;

    BonusAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
