/*
 * Sends a CountEntry encoded by RoomIdRecordCodec to "rm/gimu", fills a TextState from the reply
 * with UrlInfoParser, applies it to ChatGroupManager, and reports it through
 * onGetInviteJoinGroupUrl. createResponseData must run before parseResponse and handleEvent,
 * because both cast progressContainer to TextState.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.RoomIdRecordCodec;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.net.parse.UrlInfoParser;
import app.response.model.TextState;
import app.settings3.ConfigException;
import app.sync.ChatGroupManager;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.CountEntry;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/gimu")
public final class GetInviteUrl extends HttpRequest {

  private final CountEntry request;

  @Override
  protected void handleEvent(ChatListener listener) {
    listener.onGetInviteJoinGroupUrl((TextState) progressContainer);
  }

  public GetInviteUrl(UploadCallback callback, CountEntry request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config json = RoomIdRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void createResponseData() {
    progressContainer = new TextState(request);
  }

  @Override
  protected void parseResponse(String body) throws ConfigException {
    UrlInfoParser.populate(body, (TextState) progressContainer);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // Here the TextState comes from sender, not progressContainer, and is applied without checking
    // getSource(); a sender of another type throws ClassCastException.
    ChatGroupManager.getInstance().applyGroupEvent((TextState) sender);
  }
}
