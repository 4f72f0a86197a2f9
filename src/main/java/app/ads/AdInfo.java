/*
 * Describes one ad event: what was done (AdAction), where the ad sits (AdPosition) and an integer
 * id. Both nested enums carry an int code, with UNKNOWN at -1 and the real values numbered upward
 * from 1.
 */
package app.ads;

public final class AdInfo {

    private AdAction action;
    private AdPosition position;
    private int id;

    public AdInfo(AdAction action, AdPosition position, int id) {
        this.action = action;
        this.position = position;
        this.id = id;
    }

    public AdAction getAction() {
        return action;
    }

    public int getId() {
        return id;
    }

    public AdPosition getPosition() {
        return position;
    }

    /**
     * Each position maps to a fixed int code through getValue; UNKNOWN uses -1, so it cannot clash
     * with the positive codes 1 to 4.
     */
    public enum AdPosition {
        UNKNOWN(-1),
        ADVERTISING_TP_SPLASH(1),
        ADVERTISING_TP_TOP(2),
        ADVERTISING_TP_DIALOG(3),
        ADVERTISING_TP_USER_INFO(4);


        private final int value;

        private AdPosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Action codes follow the same pattern: -1 for UNKNOWN, then 1 to 3 for show, jump and close.
     */
    public enum AdAction {

        UNKNOWN(-1),
        SHOW(1),
        JUMP(2),
        CLOSE(3);

        private final int value;

        private AdAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }
}
