package request;

import app.meta.RequestMeta;
import app.report.upload.CacheReportTask;

/**
 * Only binds the rpt/nsrtl endpoint; all behaviour comes from CacheReportTask.
 */
@RequestMeta(url = "rpt/nsrtl")
public final class ReportTaskRequest extends CacheReportTask {
}
