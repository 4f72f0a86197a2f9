/*
 * Sends a Span as JSON through IdTargetRecordCodec to "rs01/007" and fills a RouteHolder from the
 * response body with BroadcastDataParser.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.IdTargetRecordCodec;
import app.base.HttpRequest;
import app.meta.Endpoint;
import app.net.parse.BroadcastDataParser;
import app.response.model.RouteHolder;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.user.option.Span;
import app.util.collect.Cancelable;

@Endpoint(url = "rs01/007")
public final class GetGroupBanner extends HttpRequest {

  private final Span request;

  public GetGroupBanner(UploadCallback callback, Span request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void createResponseData() {
    // Unlike the other holders in these files, this one is built without the request, so the Span
    // is not passed into the response container.
    progressContainer = new RouteHolder();
  }

  @Override
  protected void parseResponse(String body) throws ConfigException {
    // A ConfigException from the parser is not caught here and leaves parseResponse unchanged.
    BroadcastDataParser.populate(body, (RouteHolder) progressContainer);
  }

  public Cancelable createRequest() {
    Config json = IdTargetRecordCodec.toJson(request);
    return sendRequest(json);
  }
}
