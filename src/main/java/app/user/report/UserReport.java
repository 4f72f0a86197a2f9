/*
 * Immutable user report holding a target id, a reason and an enabled flag. Its report type is
 * fixed to REPORT_USER.
 */
package app.user.report;

import app.report.model2.ReportAction;
import app.report.model2.ReportReason;

public final class UserReport implements ReportTarget {
    private final long targetId;
    private final ReportReason reason;
    private final boolean enabled;

    /**
     * The reason is stored as given, so a null reason is returned unchanged by getReason.
     */
    public UserReport(long targetId, ReportReason reason, boolean enabled) {
        this.targetId = targetId;
        this.reason = reason;
        this.enabled = enabled;
    }

    public long getTargetId() {
        return targetId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Constant, independent of the reason or the enabled flag.
     */
    public ReportAction getReportType() {
        return ReportAction.REPORT_USER;
    }

    public ReportReason getReason() {
        return reason;
    }
}
