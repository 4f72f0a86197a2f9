/*
 * Wraps a callback and a report target in one of two report tasks and returns the Cancelable from
 * its buildRequest. There is no singleton holder, so callers create their own instances.
 */
package app.sync;

import app.cash.service.report.ReportUserTask;
import app.cash.service.report.ReportUserWithReasonTask;
import app.upload2.UploadCallback;
import app.user.report.NamedReport;
import app.user.report.ReportTarget;
import app.util.collect.Cancelable;

/**
 * 网络请求发送
 */
public final class ReportRequestFactory {

    public Cancelable buildUserRequest(UploadCallback handler,
            ReportTarget reportNameTarget) {
        ReportUserTask request = new ReportUserTask(handler, reportNameTarget);
        // The task itself is not kept; only its Cancelable is returned.
        return request.buildRequest();
    }

    public Cancelable buildGroupRequest(UploadCallback handler,
            NamedReport reportTargetName) {
        ReportUserWithReasonTask request = new ReportUserWithReasonTask(handler,
                reportTargetName);
        return request.buildRequest();
    }
}
