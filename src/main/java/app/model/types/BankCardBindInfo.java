package app.model.types;

/**
 * A pay channel: its code (e.g. "alipay"), its name, and what binding a bank card to it takes.
 */
public final class BankCardBindInfo {

    /**
     * Bank card binding a channel needs, as the server codes it in "channel_type".
     */
    public enum BindStep {
        UNKNOWN(-1),
        NO_BANK_CARD_NEEDED(0),
        ONE_STEP_BIND_BANK_CARD(1),
        TWO_STEPS_BIND_BANK_CARD(2),
        TWO_STEPS_BIND_BANK_CARD_WITH_FACE_ID(3);

        private final int value;

        BindStep(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown code gives UNKNOWN.
         */
        public static BindStep from(int value) {
            for (BindStep step : values()) {
                if (step.value == value) {
                    return step;
                }
            }
            return UNKNOWN;
        }
    }

    private final String bindId;
    private final String message;
    private final BindStep bindType;

    public BankCardBindInfo(String bindId, String message, BindStep bindType) {
        this.bindId = bindId;
        this.message = message;
        this.bindType = bindType;
    }

    /**
     * The channel's code.
     */
    public String getBindId() {
        return bindId;
    }

    /**
     * The channel's name.
     */
    public String getMessage() {
        return message;
    }

    public BindStep getBindType() {
        return bindType;
    }

    public BindStep getBindStep() {
        return bindType;
    }
}
