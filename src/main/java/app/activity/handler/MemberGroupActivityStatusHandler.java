package app.activity.handler;

import api.request.params.dynamic.DynamicReportParams;
import app.base.HttpRequest;
import app.session.record.Event;
import app.meta.Endpoint;
import app.net.parse.FileUploadParser;
import app.response.model.TypedText;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Reports a group's dynamic (rid, tp, dytp, page pn, cursor csr); the reply is the plain result text.
 */
@Endpoint(url = "dy/rpt")
public final class MemberGroupActivityStatusHandler extends HttpRequest<TypedText> {
    private final Event params;

    public MemberGroupActivityStatusHandler(UploadCallback callback, Event params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(DynamicReportParams.buildDynamicReportParams(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new TypedText();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        FileUploadParser.populate(responseBody, progressContainer);
    }
}
