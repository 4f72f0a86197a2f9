/*
 * Package-private base that stores a report title. Subclasses must still supply the report type.
 */
package app.user.report;

abstract class NamedReportBase implements ReportSource {
    private final String title;

    protected NamedReportBase(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
