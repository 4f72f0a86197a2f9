/*
 * Minimal contract for anything that can say which report action it represents.
 */
package app.user.report;

import app.report.model2.ReportAction;

public interface ReportSource {
    ReportAction getReportType();
}
