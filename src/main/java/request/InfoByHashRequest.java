/*
 * Looks up information for a TagEntry. ShashRecordCodec.toJson encodes the input for sendRequest,
 * GroupInfoParser.parseGroupInfo reads the reply into a StatusHolder built around that same input,
 * and onGetInfoByHash receives the holder. Each cast assumes createResponseData ran first.
 */
package request;

import api.request.params.ShashRecordCodec;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.StatusHolder;
import app.meta.Endpoint;
import app.settings.parse.GroupInfoParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.user.option.TagEntry;
import app.util.collect.Cancelable;

@Endpoint(url = "surl/gibh")
public final class InfoByHashRequest extends HttpRequest {

    private final TagEntry input;

    public InfoByHashRequest(UploadCallback callback, TagEntry input) {
        super(callback);
        this.input = input;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetInfoByHash((StatusHolder) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(ShashRecordCodec.toJson(input));
    }

    @Override
    protected void createResponseData() {
        // Passing the input here lets the listener see which entry the reply belongs to.
        progressContainer = new StatusHolder(input);
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        GroupInfoParser.parseGroupInfo(content, (StatusHolder) progressContainer);
    }

}
