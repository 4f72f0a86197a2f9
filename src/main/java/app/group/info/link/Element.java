/*
 * Contract for an inline element in rich text, tagged by an ElementType2 code that converts
 * between integers and the two known kinds.
 */
package app.group.info.link;

public interface Element {
    ElementType2 getType();

    enum ElementType2 {
        UNKNOWN(-1),
        HYPERLINK(1);

        private final int value;

        ElementType2(int value) {
            this.value = value;
        }

        /**
         * Exact match on the code; anything else, such as 0 or 2, returns UNKNOWN instead of null.
         */
        public static ElementType2 from(int value) {
            for (ElementType2 type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
