package app.report.upload;

import app.base.HttpRequest;
import app.net.dto.ChatIndex;
import app.net.model.IdListHolder;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigRegistry;
import app.stats.codec.RecordCodec;
import app.sync.ResultCache;
import app.transfer.model.TransferRecord;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads the stored transfer statistics (ResultCache's records, merged by ChatIndex) under "l".
 * Once the server has them, the uploaded records are deleted; listeners hear of every upload
 * through onUploadHttpRecord. The endpoint comes from the subclass.
 */
public abstract class CacheReportTask extends HttpRequest<IdListHolder> {

    private List<Long> ids = Collections.emptyList();

    public Cancelable sendCacheLogs(ChatIndex data) {
        this.ids = new ArrayList<>(data.getIds());
        ConfigArray records = ConfigRegistry.createArray();
        for (TransferRecord record : data.getIndex().values()) {
            records.put(RecordCodec.toMap(record));
        }
        Config params = ConfigRegistry.createConfig();
        params.put("l", records);
        return sendRequest(params);
    }

    @Override
    protected void createResponseData() {
        progressContainer = new IdListHolder();
        progressContainer.setIds(new ArrayList<>(ids));
    }

    @Override
    protected void onResponseReady(UploadParams result) {
        if (result.getSource()) {
            ResultCache.pushAll(ids);
        }
    }

    @Override
    protected void onFinished() {
        getSettings().notifyUploadHttpRecord(progressContainer);
    }
}
