/*
 * Wraps a predefined message kind such as POKE and reports the PREDEFINED content type.
 */
package app.message.model;

public final class PredefinedMessage extends MessageBase {

    private final PredefinedType type;

    public PredefinedMessage(PredefinedType type) {
        this.type = type;
    }

    public PredefinedType getType() {
        return type;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.PREDEFINED;
    }

    public enum PredefinedType {
        UNKNOWN(-1),

        POKE(0);

        private final int code;

        PredefinedType(int code) {
            this.code = code;
        }

        /**
         * Returns the constant whose code matches, or UNKNOWN when none does, e.g. from(0) gives
         * POKE and from(1) gives UNKNOWN.
         */
        public static PredefinedType from(int code) {
            for (PredefinedType type: values()) {
                if (type.getValue() == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return code;
        }
    }

}
