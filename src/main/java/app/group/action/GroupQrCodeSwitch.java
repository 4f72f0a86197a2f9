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
 * QrMessageParser reads the reply into an ItemsHolder. This class adds no onSuccess step.
 */
@Endpoint(url = "rmm/gqrmm")
public class GroupQrCodeSwitch extends HttpRequest<UploadCallback<ItemsHolder>, OptionalRef> {
    private final OptionalRef params;

    public GroupQrCodeSwitch(UploadCallback<ItemsHolder> callback, OptionalRef params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(RoomUpdateRecordCodec.toJson(params));
    }

    @Override
    protected void createResponse() {
        progressContainer = new ItemsHolder(params);
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        QrMessageParser.populate(responseBody, progressContainer);
    }
}
