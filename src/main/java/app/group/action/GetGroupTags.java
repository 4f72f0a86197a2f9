/*
 * Sends a LinkId as parameters from UtOptionalParams, parses the reply into an ItemCollection with
 * RoomTagParser, and, when getSource() is true, hands that collection to handleTags, which records
 * the reply timestamp in SettingsStore and replaces LabelStore's tags. The request is started
 * through prepareRequest, and handleEvent is empty, so no ChatListener is notified.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.UtOptionalParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.im.core.net.response.parser.room.RoomTagParser;
import app.meta.Endpoint;
import app.model.group.GroupTag;
import app.response.model.ItemCollection;
import app.settings3.ConfigException;
import app.sync.LabelStore;
import app.sync.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.LinkId;
import app.util.collect.Cancelable;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

@Endpoint(url = "获取群标签")
public final class GetGroupTags extends HttpRequest {

  private final LinkId request;

  public GetGroupTags(UploadCallback callback, LinkId request) {
    super(callback);
    this.request = request;
  }

  private void handleTags(ItemCollection t) {
    // Only a count of exactly 1 stores anything; with a count of 0 or 2, neither the sync time nor
    // the tag list changes, even if items are present.
    if (t.getCount() == 1) {
      SettingsStore.getInstance().setLastSync(Optional.of(t.getTimestamp()));
      ImmutableList.Builder<GroupTag> builder = ImmutableList.builder();
      for (ItemCollection.Item tag : t.getItems()) {
        // Each item becomes one GroupTag built from its index, name, path and size, in the order
        // getItems returns them.
        builder.add(new GroupTag(tag.getIndex(), tag.getName(), tag.getPath(), tag.getSize()));
      }
      saveTagList(builder.build());
    }
  }

  // replaces all locally stored tags with the given list
  private void saveTagList(ImmutableList<GroupTag> tags) {
    LabelStore store = LabelStore.getInstance();
    // Clearing first means tags absent from the new list do not survive, and an empty list leaves
    // the store empty.
    store.clearAll();
    store.saveTags(tags);
  }

  @Override
  protected ItemCollection getData() {
    return (ItemCollection) progressContainer;
  }

  @Override
  protected void createResponseData() {
    progressContainer = new ItemCollection(request);
  }

  @Override
  protected void parseResponse(String body) throws ConfigException {
    RoomTagParser.parse(body, (ItemCollection) progressContainer);
  }

  public Cancelable prepareRequest() {
    Config data = UtOptionalParams.buildUtParams(request);
    return sendRequest(data);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // getData reads progressContainer, not sender.
    if (sender.getSource()) {
      handleTags(getData());
    }
  }

  @Override
  protected void handleEvent(ChatListener listener) {
  }
}
