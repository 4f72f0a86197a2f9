/*
 * Reports the HelperStub built over the TaggedId to listeners through onSetGroupRemarkName; the
 * local write in onResponseReady happens only when getSource() is true.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.RmkNoteRecordCodec;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.response.model.HelperStub;
import app.state.SettingsStore;
import app.sync.GroupMemberStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.TaggedId;
import app.util.collect.Cancelable;
import com.google.common.base.Optional;

/**
 * Sends the TaggedId as JSON to "rmm/sr". On success, the remark is also written to GroupMemberStore.
 */
@Endpoint(url = "rmm/sr")
public final class SetGroupRemark extends HttpRequest {

  private final TaggedId request;

  @Override
  protected void handleEvent(ChatListener listener) {
    listener.onSetGroupRemarkName((HelperStub) progressContainer);
  }

  public SetGroupRemark(UploadCallback callback, TaggedId request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config json = RmkNoteRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void createResponseData() {
    progressContainer = new HelperStub(request);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    if (sender.getSource()) {
      // Id and tag come from the request, not the reply, so the stored name is the one that was
      // sent; the time comes from SettingsStore and is stored with it.
      long id = request.getId();
      String tag = request.getTag();
      long timestamp = SettingsStore.getInstance().getCurrentTime();
      // Guava's Optional.of rejects null, so a TaggedId whose tag is null throws
      // NullPointerException here.
      GroupMemberStore.getInstance().updateName(id, timestamp, Optional.of(tag));
    }
  }
}
