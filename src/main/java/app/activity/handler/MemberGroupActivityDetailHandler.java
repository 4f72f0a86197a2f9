package app.activity.handler;

import api.request.params.dynamic.DynamicRidUidDytpParams;
import app.base.HttpRequest;
import app.session.record.Sample;
import app.meta.Endpoint;
import app.net.parse.activity.ActivitySummaryParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import d.a.a.b.b.a.g.p0.events.SyncProgress;

/**
 * Asks for one member's dynamic of a type in a group (rid, uid, dytp); the reply is its totals and days (a SyncProgress).
 */
@Endpoint(url = "dy/dtl")
public final class MemberGroupActivityDetailHandler extends HttpRequest<SyncProgress> {
    private final Sample params;

    public MemberGroupActivityDetailHandler(UploadCallback callback, Sample params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(DynamicRidUidDytpParams.buildDynamicRidUidDytpParams(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new SyncProgress();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        ActivitySummaryParser.populate(responseBody, progressContainer);
    }
}
