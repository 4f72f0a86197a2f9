/*
 * Maps the sort order codes 1 and 2 to constants. There is no unknown value, so from returns
 * ALPHABETICAL for any other code, for example from(0).
 */
package app.privacy;

public enum SortOrder {
    ALPHABETICAL(1),
    LAST_ACTIVE_TIME(2);


    private final int value;

    SortOrder(int value) {
        this.value = value;
    }

    public static SortOrder from(int i) {
        for (SortOrder conversationSortOrder: values()) {
            if (conversationSortOrder.getValue() == i) {
                return conversationSortOrder;
            }
        }

        return ALPHABETICAL;
    }

    public int getValue() {
        return value;
    }
}
