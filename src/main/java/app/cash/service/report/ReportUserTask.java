/*
 * Posts a ReportTarget to ar/r and wraps that same target in a SettingsAdapter, which handleEvent
 * passes to the listener's onReportUser.
 */
package app.cash.service.report;

import app.base.HttpRequest;
import app.bank.request.BankParams;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.ui.adapter.SettingsAdapter;
import app.upload2.UploadCallback;
import app.user.report.ReportTarget;
import app.util.collect.Cancelable;

/**
 * Shares the "ar/r" endpoint with ReportUserWithReasonTask but builds params with toBankRequest
 * and has no parseResponse.
 */
@Endpoint(url = "ar/r")
public final class ReportUserTask extends HttpRequest<SettingsAdapter> {

    private final ReportTarget request;

    public ReportUserTask(UploadCallback callback, ReportTarget request) {
        super(callback);
        this.request = request;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // Uses progressContainer, so createResponseData must have run before this event fires.
        listener.onReportUser(progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(BankParams.toBankRequest(request));
    }

    @Override
    protected void createResponseData() {
        // Built from the request object, unlike the empty containers of tasks that parse a reply.
        progressContainer = new SettingsAdapter(request);
    }
}
