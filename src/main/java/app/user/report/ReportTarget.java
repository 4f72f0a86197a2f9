/*
 * Report contract adding a target id, an enabled flag and a reason to the report type.
 */
package app.user.report;

import app.report.model2.ReportReason;

public interface ReportTarget extends ReportSource {
    long getTargetId();
    boolean isEnabled();
    ReportReason getReason();
}
