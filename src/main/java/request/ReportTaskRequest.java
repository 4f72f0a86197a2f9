/*
 * Binds CacheReportTask's behaviour, unchanged, to this endpoint annotation.
 */
package request;

import app.meta.Endpoint;
import app.report.upload.CacheReportTask;

@Endpoint(url = "rpt/nsrtl")
public final class ReportTaskRequest extends CacheReportTask {
}
