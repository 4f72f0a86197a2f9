package app.report;

import app.base.HttpRequest;
import app.executor.NullExecutor;
import app.meta.Endpoint;
import app.net.model.ItemListHolder;
import app.session2.DiagnosticRecord;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigRegistry;
import app.sync.ContactStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;
import app.util.collect.NoOpHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads error reports (DiagnosticRecord payloads, under "l"). reportRange sends the stored
 * reports (ContactStore) and, once the server has them, takes them out of the store; reportOne
 * sends one report as it is. Listeners hear of every upload through onUploadErrorReport.
 */
@Endpoint(url = "rpt/er")
public final class ReportErrorRequest extends HttpRequest<ItemListHolder> {

    private List<DiagnosticRecord> records = Collections.emptyList();
    // Where the sent reports start in the store; -1 when they were not read from it.
    private int offset = -1;

    /**
     * A null callback (UploadManager sends single reports without one) gets the no-op executor.
     */
    public ReportErrorRequest(UploadCallback callback) {
        super(callback == null ? NullExecutor.getInstance() : callback);
    }

    /**
     * With nothing stored in the range, nothing is sent.
     */
    public Cancelable reportRange(int offset, int limit) {
        List<DiagnosticRecord> stored = ContactStore.loadContacts(offset, limit);
        if (stored.isEmpty()) {
            return NoOpHolder.get();
        }
        this.offset = offset;
        return send(stored);
    }

    public Cancelable reportOne(DiagnosticRecord record) {
        return send(Collections.singletonList(record));
    }

    private Cancelable send(List<DiagnosticRecord> list) {
        this.records = list;
        ConfigArray items = ConfigRegistry.createArray();
        for (DiagnosticRecord record : list) {
            items.put(record.toPayload());
        }
        Config params = ConfigRegistry.createConfig();
        params.put("l", items);
        return sendRequest(params);
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ItemListHolder();
        progressContainer.setItems(new ArrayList<>(records));
    }

    /**
     * The store keeps what lies before and after the uploaded reports.
     */
    @Override
    protected void onResponseReady(UploadParams result) {
        if (result.getSource() && offset >= 0) {
            List<DiagnosticRecord> kept = new ArrayList<>(ContactStore.loadContacts(0, offset));
            kept.addAll(ContactStore.loadContacts(offset + records.size(), Integer.MAX_VALUE));
            ContactStore.saveContacts(kept);
        }
    }

    @Override
    protected void onFinished() {
        getSettings().notifyUploadErrorReport(progressContainer);
    }
}
