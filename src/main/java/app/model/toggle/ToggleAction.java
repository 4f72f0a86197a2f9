package app.model.toggle;

/**
 * Whether a setting such as a chat's sticky mark is set or cancelled; sent as its value ("tp").
 */
public enum ToggleAction {
    SET(1),
    CANCEL(0);

    private final int value;

    ToggleAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
