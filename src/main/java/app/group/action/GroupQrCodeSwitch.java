/*
 * Posts an OptionalRef, encoded by RoomUpdateRecordCodec, to rmm/gqrmm. The reply is read into an
 * ItemsHolder seeded from the same params.
 */
package app.group.action;

import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.option.OptionalRef;
import app.response.model.ItemsHolder;
import api.request.params.RoomUpdateRecordCodec;
import app.net.parse.QrMessageParser;

/**
 * QrMessageParser reads the reply into an ItemsHolder. This class adds no onResponseReady step.
 */
@Endpoint(url = "rmm/gqrmm")
public class GroupQrCodeSwitch extends HttpRequest<ItemsHolder> {
    private final OptionalRef params;

    public GroupQrCodeSwitch(UploadCallback callback, OptionalRef params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(RoomUpdateRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        // The ItemsHolder starts from params and is then filled in parseResponse, so it must exist
        // before the parser runs.
        progressContainer = new ItemsHolder(params);
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        // A ConfigException from QrMessageParser is passed on. The class is not final, so a
        // subclass may override these hooks.
        QrMessageParser.populate(responseBody, progressContainer);
    }
}
