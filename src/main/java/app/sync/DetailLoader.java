/*
 * Singleton that turns its inputs into upload and report tasks. Each public method builds a fresh
 * task or request object around the given data and returns what that object yields, mostly a
 * Cancelable handle. buildLoadRequest is the only one that reads state: it pulls decoded transfer
 * records from ResultCache and skips the network when there are none.
 */
package app.sync;

import app.ads.TaskDetail;
import app.net.dto.ChatIndex;
import app.net.dto.NamePair;
import app.net.dto.Notice;
import app.report.upload.CacheDataReportTask;
import app.report.upload.CacheReportTask;
import app.report.upload.LogUploadTask;
import app.transfer.model.TransferRecord;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import app.util.collect.NoOpHolder;
import java.util.Map;
import request.ConnectFailLogRequest;
import request.ReportTaskRequest;

public final class DetailLoader {

    public static DetailLoader getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final DetailLoader instance = new DetailLoader();
    }

    public final Cancelable createLoadRequest (Notice journal, UploadCallback callback) {
        return new LogUploadTask(callback).sendLog(journal);
    }

    public final void submitRequest (NamePair hint) {
        new CacheDataReportTask().sendCacheData(hint);
    }

    public Cancelable buildTaskRequest (UploadCallback callback, TaskDetail data) {
        return new ConnectFailLogRequest(callback, data).buildRequest();
    }

    /**
     * When ResultCache decodes no records, this returns NoOpHolder's handle instead of sending, so
     * no empty report is built.
     */
    public Cancelable buildLoadRequest () {
        CacheReportTask task = new ReportTaskRequest();
        Map<Long, TransferRecord> results = ResultCache.loadAll();
        if (results.isEmpty()) {
            return NoOpHolder.get();
        }
        ChatIndex data = new ChatIndex(results);
        return task.sendCacheLogs(data);
    }

    private DetailLoader () {
    }
}
