/*
 * Posts a RefId, encoded by RiuidRecordCodec, to rmm/grmiui, and UserListParser fills a
 * SectionState built from the same RefId. Nothing further is done with the result here.
 */
package app.group.action;

import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.option.RefId;
import app.response.model.SectionState;
import api.request.params.RiuidRecordCodec;
import app.net.parse.UserListParser;

@Endpoint(url = "rmm/grmiui")
public final class GroupRmmInfo extends HttpRequest<SectionState> {
    private final RefId params;

    public GroupRmmInfo(UploadCallback callback, RefId params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(RiuidRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new SectionState(params);
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        // Writes into the SectionState from createResponseData; parse failures surface as
        // ConfigException.
        UserListParser.populate(responseBody, progressContainer);
    }
}
