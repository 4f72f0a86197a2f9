/*
 * Holds the single report action REPORT_USER with code 0, read through getValue.
 */
package app.report.model2;

public enum ReportAction {

    REPORT_USER(0),
    ;

    private final int value;

    ReportAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
