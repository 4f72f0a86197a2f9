/*
 * Posts a NamedReport to ar/r using BankParams.toCardRequest, and hands an ItemAdapter built from
 * that report to the listener's onReportUserWithCustomReason; no reply body is parsed.
 */
package app.cash.service.report;

import app.base.HttpRequest;
import app.bank.request.BankParams;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.ui.adapter.ItemAdapter;
import app.upload2.UploadCallback;
import app.user.report.NamedReport;
import app.util.collect.Cancelable;

@Endpoint(url = "ar/r")
public final class ReportUserWithReasonTask extends HttpRequest<ItemAdapter> {

    private final NamedReport request;

    public ReportUserWithReasonTask(UploadCallback callback, NamedReport request) {
        super(callback);
        this.request = request;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // Relies on createResponseData having set progressContainer beforehand.
        listener.onReportUserWithCustomReason(progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(BankParams.toCardRequest(request));
    }

    @Override
    protected void createResponseData() {
        // Constructed from the report, not left empty.
        progressContainer = new ItemAdapter(request);
    }
}
