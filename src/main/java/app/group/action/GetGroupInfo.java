/*
 * Sends a MaybeId, turned into parameters by RidOptionalParams, to the endpoint named in
 * @Endpoint, and parses the body into a PageState with RoomInfoParser. Both onResponseReady and
 * handleEvent are overridden with empty bodies, so the parsed PageState is neither applied to
 * local stores nor reported to a ChatListener here, and any behaviour HttpRequest gives these
 * hooks is replaced.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.RidOptionalParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.im.core.net.response.parser.room.RoomInfoParser;
import app.meta.Endpoint;
import app.response.model.PageState;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.MaybeId;
import app.util.collect.Cancelable;

@Endpoint(url = "获取群资料")
public final class GetGroupInfo extends HttpRequest {

  private final MaybeId request;

  public GetGroupInfo(UploadCallback callback, MaybeId request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void createResponseData() {
    progressContainer = new PageState(request);
  }

  @Override
  protected void parseResponse(String body) throws ConfigException {
    // The cast matches the PageState built in createResponseData; a parse error leaves this method
    // as ConfigException.
    RoomInfoParser.parse(body, (PageState) progressContainer);
  }

  public Cancelable createRequest() {
    Config data = RidOptionalParams.buildRidOptionalParams(request);
    return sendRequest(data);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
  }

  @Override
  protected void handleEvent(ChatListener listener) {
  }
}
