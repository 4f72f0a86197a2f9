/*
 * Titled user report tying a title to a target id and an enabled flag. Its report type is always
 * REPORT_USER.
 */
package app.user.report;

import app.report.model2.ReportAction;

public final class NamedUserReport extends NamedReportBase implements NamedReport {
    private final long targetId;
    private final boolean enabled;

    /**
     * The title goes to NamedReportBase, whose getTitle satisfies NamedReport without this class
     * declaring it.
     */
    public NamedUserReport(String title, long targetId, boolean enabled) {
        super(title);
        this.targetId = targetId;
        this.enabled = enabled;
    }

    public long getTargetId() {
        return targetId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Constant, regardless of the title, target or enabled flag.
     */
    public ReportAction getReportType() {
        return ReportAction.REPORT_USER;
    }
}
