package app.activity.handler;

import api.request.params.dynamic.DynamicReportParams;
import app.base.HttpRequest;
import app.session.record.Event;
import app.meta.Endpoint;
import app.net.parse.activity.PlayerActivityParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import d.a.a.b.b.a.g.p0.events.Snapshot;

/**
 * Reports a group's dynamic (rid, tp, dytp, page pn, cursor csr); the reply is the members' ranking (a Snapshot).
 */
@Endpoint(url = "dy/rpt")
public final class MemberGroupActivityStatusHandler extends HttpRequest<Snapshot> {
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
        progressContainer = new Snapshot();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        PlayerActivityParser.populate(responseBody, progressContainer);
    }
}
