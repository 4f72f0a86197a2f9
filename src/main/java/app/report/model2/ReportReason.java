/*
 * Lists report reasons with codes 1 to 6 in declaration order, exposed through getValue without a
 * reverse lookup.
 */
package app.report.model2;

public enum ReportReason {

    EROTIC(1),
    HARASSMENT(2),
    SPAM(3),
    SENSITIVE(4),
    SLANDER(5),
    ILLEGAL(6),
    ;

    private final int value;

    ReportReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
