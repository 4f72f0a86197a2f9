/*
 * Sends a CodeEntry encoded by HashRecordCodec to "rm/gimui", parses the reply into a StateTracker
 * with ConversationParser, and reports that tracker through onGetInviteJoinGroupInfo. The tracker
 * is created over the request in createResponseData, and both parseResponse and handleEvent cast
 * progressContainer to it, so both depend on that method having run first.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.HashRecordCodec;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.net.parse.ConversationParser;
import app.response.model.StateTracker;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.user.option.CodeEntry;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/gimui")
public final class GetInviteInfo extends HttpRequest {

  private final CodeEntry request;

  public GetInviteInfo(UploadCallback callback, CodeEntry request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void handleEvent(ChatListener listener) {
    listener.onGetInviteJoinGroupInfo((StateTracker) progressContainer);
  }

  public Cancelable createRequest() {
    Config json = HashRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void createResponseData() {
    progressContainer = new StateTracker(request);
  }

  @Override
  protected void parseResponse(String body) throws ConfigException {
    ConversationParser.populate(body, (StateTracker) progressContainer);
  }
}
