/*
 * Sends an AccountProfile encoded by HashedRecordCodec to "rmm/j", parses the reply into a
 * ResolverHolder with PayloadParser, and reports it through onJoinGroup. When getSource() is true,
 * the GroupChat inside the holder drives local state: the group, announcement and member stores
 * are either purged or updated from it. The request is started with prepareRequest.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.HashedRecordCodec;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.conversation.model2.Conversation;
import app.group.detail.GroupInfo;
import app.member.mapper.JoinInfoMapper;
import app.meta.Endpoint;
import app.model.chat.GroupChat;
import app.model.conversation.GroupMember;
import app.net.parse.PayloadParser;
import app.response.model.ResolverHolder;
import app.settings3.ConfigException;
import app.state.SettingsStore;
import app.sync.ChatGroupManager;
import app.sync.GroupAnnouncementStore;
import app.sync.GroupMemberStore;
import app.sync.state2.ChangeSync;
import app.updates.root.UpdaterFactory;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.AccountProfile;
import app.util.collect.Cancelable;

import java.util.List;

@Endpoint(url = "rmm/j")
public final class JoinGroup extends HttpRequest {

  private final AccountProfile request;

  public JoinGroup(UploadCallback callback, AccountProfile request) {
    super(callback);
    this.request = request;
  }

  private ChatGroupManager getSession() {
    return ChatGroupManager.getInstance();
  }

  private long getTimestamp() {
    return SettingsStore.getInstance().getCurrentTime();
  }

  @Override
  protected void handleEvent(ChatListener listener) {
    listener.onJoinGroup((ResolverHolder) progressContainer);
  }

  /**
   * Picks one of three branches from the GroupChat flags. If verified is true, drop the
   * announcement and the group row. If hidden is present and false, do the same and also remove
   * the member relation and clear the member store. Otherwise, merge into the stored group, saving
   * only when the updater reports a change, then sync members, and mark the group synced only when
   * hidden is true. Example: verified true with hidden false takes the first branch, because
   * verified is checked first.
   */
  private void applyJoinInfo(GroupChat t) {
    long timestamp = getTimestamp();
    ChatGroupManager session = getSession();
    GroupMemberStore store = GroupMemberStore.getInstance();
    long groupId = t.getEntityId();
    if (t.getVerified().or(false)) {
      GroupAnnouncementStore.getInstance().removeItem(groupId);
      session.deleteGroupFromDb(groupId);
    } else if (t.getHidden().isPresent() && !t.getHidden().get()) {
      GroupAnnouncementStore.getInstance().removeItem(groupId);
      session.deleteGroupFromDb(groupId);
      store.removeRelation(groupId, timestamp);
      store.clearAll(groupId);
    } else {
      GroupInfo info = session.getOrCreateGroup(groupId);
      if (UpdaterFactory.createConversationUpdater(t).applyUpdate(info)) {
        session.saveGroup(info);
      }
      syncMembers(t);
      if (t.getHidden().or(false)) {
        session.markSynced(groupId);
      }
    }
  }

  // replaces the stored member list of the group when the response carries one
  private void syncMembers(GroupChat group) {
    GroupMemberStore store = GroupMemberStore.getInstance();
    // Guava asSet yields zero or one element, so this loop runs once when members are present and
    // not at all when they are absent, leaving stored members untouched.
    for (List<Conversation> members : group.getMembers().asSet()) {
      long groupId = group.getEntityId();
      List<GroupMember> dbMembers = JoinInfoMapper.toJoinInfosFromMembers(members);
      store.deleteEntry(groupId);
      store.saveList(groupId, dbMembers);
      store.clearAll(groupId);
      ChangeSync.getInstance().applyRecordList(members);
    }
  }

  @Override
  protected void createResponseData() {
    progressContainer = new ResolverHolder(request);
  }

  @Override
  protected void parseResponse(String body) throws ConfigException {
    PayloadParser.populate(body, (ResolverHolder) progressContainer);
  }

  public Cancelable prepareRequest() {
    Config json = HashedRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    if (sender.getSource()) {
      applyJoinInfo(((ResolverHolder) sender).getResolver());
    }
  }
}
