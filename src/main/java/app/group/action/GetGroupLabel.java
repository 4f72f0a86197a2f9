/*
 * Sends an Interval encoded by IdRecordCodec to "rs01/006" and creates a ConverterStub over the
 * request as the response container; no parse or event hook is overridden, so what happens to the
 * stub after creation is left to HttpRequest.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.IdRecordCodec;
import app.base.HttpRequest;
import app.meta.Endpoint;
import app.response.model.ConverterStub;
import app.upload2.UploadCallback;
import app.user.option.Interval;
import app.util.collect.Cancelable;

@Endpoint(url = "rs01/006")
public final class GetGroupLabel extends HttpRequest {

  private final Interval request;

  public GetGroupLabel(UploadCallback callback, Interval request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void createResponseData() {
    progressContainer = new ConverterStub(request);
  }

  public Cancelable createRequest() {
    Config json = IdRecordCodec.toJson(request);
    return sendRequest(json);
  }
}
