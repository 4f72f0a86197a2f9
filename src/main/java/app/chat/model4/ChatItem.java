/*
 * Interface for chat items that report an item type. Two nested enums map integer codes to item
 * types and requirement levels through linear scans.
 */
package app.chat.model4;

public interface ChatItem {
    ItemType getType();

    public enum ItemType {
        UNRECOGNIZED(-1),
        GENERAL(0),
        REQUEST_USER_CARD(1),
        REQUEST_USER_LOCATION(2),
        PROMPT(3);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        /**
         * Codes with no match, such as 7, map to UNRECOGNIZED, and so does -1, because
         * UNRECOGNIZED holds that value.
         */
        public static ItemType from(int value) {
            for (ItemType code : ItemType.values()) {
                if (code.getValue() == value) {
                    return code;
                }
            }
            return UNRECOGNIZED;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Declared inside an interface, this enum is implicitly public and static, like ItemType.
     */
    enum RequirementLevel {
        UNRECOGNIZED(-1),
        DEFAULT(0),
        NOT_REQUIRED(1),
        REQUIRED(2);

        private final int value;

        RequirementLevel(int value) {
            this.value = value;
        }

        /**
         * Uses the same fallback: from(2) gives REQUIRED, and from(9) gives UNRECOGNIZED.
         */
        public static RequirementLevel from(int value) {
            for (RequirementLevel code : RequirementLevel.values()) {
                if (code.getValue() == value) {
                    return code;
                }
            }
            return UNRECOGNIZED;
        }

        public int getValue() {
            return this.value;
        }
    }
}
