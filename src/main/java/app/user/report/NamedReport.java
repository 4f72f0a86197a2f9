/*
 * Report contract naming a target id, an enabled flag and a title on top of the report type.
 */
package app.user.report;

public interface NamedReport extends ReportSource {
    long getTargetId();
    boolean isEnabled();
    String getTitle();
}
