/*
 * Keeps a shared GroupSession's GroupInfo and SessionFlags in step with socket events for one
 * group and pushes changes to a ConversationListener. The constructor registers a
 * GroupEventListener immediately, so events can be handled even before onCreate; destroy removes
 * it. onCreate runs a full refreshState and pushes info and flags. Later events redo that refresh
 * when this group appears among room participants, or only recompute muted when the current user's
 * entry appears. Muted is true when ItemFacade reports isAfter or isBefore for the group and user.
 */
package app.chat.presenter.session;

import app.base.util.BasePresenter;
import app.callback.listener.ServerListenerAdapter;
import app.chat.change.ChatRoomData;
import app.chat.change.ChatRoomDataChangedEvent;
import app.chat.change.GroupMemberDataEvent;
import app.chat.events.ChatRequest;
import app.event.dispatch.SocketEventDispatcher;
import app.facade.ItemFacade;
import app.group.detail.GroupInfo;
import app.im.code.DataChangeType;
import app.listener.load.ConversationListener;
import app.model.chat.GroupChat;
import app.model.request.type.Typed;
import app.response.model.Pagination;
import app.state.SettingsStore;
import app.sync3.Change;
import app.sync3.PagedResult;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Keeps the group session info and flags in sync with server events.
 */
public class GroupMemberPresenter extends BasePresenter<ConversationListener> {
  /**
   * Flags are changed in place, so any holder of the same GroupSession sees each update.
   */
  protected GroupSession state;
  private long groupId;
  private ServerListenerAdapter listener;

  public GroupMemberPresenter(ConversationListener view, GroupSession state) {
    super(view);
    this.groupId = state.getGroupId();
    this.state = state;
    this.listener = new GroupEventListener();
    SocketEventDispatcher.getInstance().addListener(listener);
  }

  /**
   * Fetches the group info from ItemFacade and stores it in the session. It then sets joined from
   * hasFlag, loaded from the info's isSecret, pending from isLinked for the current user, and
   * muted from isAfter or isBefore.
   */
  private void refreshState() {
    final GroupInfo result = ItemFacade.getInstance().getGroupInfo(groupId);

    state.setInfo(result);

    long userId = SettingsStore.getInstance().getUserId();
    SessionFlags holder = state.getFlags();
    holder.setJoined(ItemFacade.getInstance().hasFlag(groupId));
    // Loaded takes its value from the info's isSecret result.
    holder.setLoaded(result.isSecret());
    holder.setPending(ItemFacade.getInstance().isLinked(groupId, SettingsStore.getInstance().getUserId()));
    holder.setMuted(ItemFacade.getInstance().isAfter(groupId, userId) || ItemFacade.getInstance().isBefore(groupId, userId));
  }

  private void handleDataChanged(Typed data) {
    // The type code and the instanceof check must both pass before the cast.
    if (data.getType() == DataChangeType.GROUP_MEMBER_DATA_CHANGED && data instanceof GroupMemberDataEvent) {
      GroupMemberDataEvent event = (GroupMemberDataEvent) data;

      // Handles only events for this group. Within them, each change entry for the current user
      // recomputes muted and notifies the view, so two such entries mean two notifications.
      if (event.getMemberData().getId() == groupId) {
        List<Change> members = event.getMemberData().getResult().getValue();
        for (Change member : members) {
          if (member.getEntityId() == SettingsStore.getInstance().getUserId()) {
            SessionFlags holder = state.getFlags();
            holder.setMuted(ItemFacade.getInstance().isAfter(groupId, member.getEntityId()) || ItemFacade.getInstance().isBefore(groupId, member.getEntityId()));
            getView().onConversationUpdated(holder);
          }
        }
      }
    } else if (data.getType() == DataChangeType.CHAT_ROOM_DATA_CHANGED && data instanceof ChatRoomDataChangedEvent) {
      ChatRoomDataChangedEvent event = (ChatRoomDataChangedEvent) data;

      Optional<ImmutableList<GroupChat>> participants = event.getRoomData().getParticipants();
      // A full refresh runs when this group is among the participants; break limits it to one
      // refresh per event even if the group is listed twice.
      if (participants.isPresent()) {
        for (GroupChat participant : participants.get()) {
          if (participant.getEntityId() == groupId) {
            refreshState();
            getView().onChatError(state.getInfo());
            getView().onConversationUpdated(state.getFlags());
            break;
          }
        }
      }
    }
  }

  private void handleMemberList(Pagination listReader) {
    // Acts only on a successful list for this group. It notifies only when muted actually changes,
    // whereas the other handlers notify every time.
    if (hasView() && listReader.getSource() && listReader.getSource7().getId() == groupId) {
      boolean result;

      long memberId = SettingsStore.getInstance().getUserId();
      SessionFlags holder = state.getFlags();
      result = (ItemFacade.getInstance().isAfter(groupId, memberId) || ItemFacade.getInstance().isBefore(groupId, memberId));
      if (result != holder.isMuted()) {
        holder.setMuted(result);
        getView().onConversationUpdated(holder);
      }
    }
  }

  private void handleOfflineMessages(ChatRequest message) {
    // The participant branch repeats the chat-room refresh and the recipients branch below repeats
    // the member-data update. Both can run for one message, which gives the view two updates.
    if (message.getSource().isPresent()) {
      ChatRoomData instance = message.getSource().get();

      Optional<ImmutableList<GroupChat>> participants = instance.getParticipants();
      if (participants.isPresent()) {
        for (GroupChat participant : participants.get()) {
          if (participant.getEntityId() == groupId) {
            refreshState();
            getView().onChatError(state.getInfo());
            getView().onConversationUpdated(state.getFlags());
            break;
          }
        }
      }
    }

    if (message.getRecipients().isPresent()) {
      List<PagedResult> participants = message.getRecipients().get();

      for (PagedResult participant : participants) {
        if (participant.getId() == groupId) {
          List<Change> receipts = participant.getResult().getValue();
          for (Change receipt : receipts) {
            if (receipt.getEntityId() == SettingsStore.getInstance().getUserId()) {
              SessionFlags holder = state.getFlags();
              holder.setMuted(ItemFacade.getInstance().isAfter(groupId, receipt.getEntityId()) || ItemFacade.getInstance().isBefore(groupId, receipt.getEntityId()));
              getView().onConversationUpdated(holder);
            }
          }
        }
      }
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Initial sync: info goes to the view through onChatError, then the flags follow.
    refreshState();
    getView().onChatError(state.getInfo());
    getView().onConversationUpdated(state.getFlags());
  }

  @Override
  public void destroy() {
    super.destroy();
    // Stops socket events reaching this presenter once it is torn down.
    SocketEventDispatcher.getInstance().removeListener(listener);
    listener = null;
  }

  class GroupEventListener extends ServerListenerAdapter {
    @Override
    public void onDataChanged(Typed data) {
      handleDataChanged(data);
    }

    @Override
    public void onGetGroupMemberList(Pagination listReader) {
      handleMemberList(listReader);
    }

    @Override
    public void onOfflineMessages(ChatRequest message) {
      handleOfflineMessages(message);
    }
  }
}
