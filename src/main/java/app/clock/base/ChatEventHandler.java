/*
 * Reacts to chat removal events. handleEvent forwards only removable flags, and dispatchRemoval
 * may record the event version as a note before routing by removal kind to self-removal, revoke or
 * supervisor-removal handling. Each handler branches on group versus private chat: store updates
 * and listener notices run only for top-level events, while dispatcher notifications run whether
 * or not the event is top-level. Collaborators are fetched through ComponentAccess or the current
 * session on each call, and the class has no fields. handleRevoke also uses the inherited
 * getServerTime.
 */
package app.clock.base;

import app.cache.strings2.PrimaryStringSink;
import app.cache.strings2.SecondaryStringSink;
import app.chat.event3.RemovalEvent;
import app.chat.event3.RemovalFlag;
import app.chat.event3.RevokeEvent;
import app.chat.event3.SelfRemovalEvent;
import app.chat.event3.SupervisorRemovalEvent;
import app.chat.type.ChatType;
import app.clock.ServerClockHolder;
import app.config3.AppComponent;
import app.config3.SessionHolder;
import app.dispatch.ChatEventDispatcher;
import app.dispatch.ExtendedEventDispatcher;
import app.factory.ComponentAccess;
import app.model.item.AccountService;
import app.model.item.BaseViewModel;
import app.model.item.ItemController;
import app.model.item.ItemFinder;
import im.chat.event.RecallEvent;
import im.chat.event.StateChangeEvent;

import com.google.common.base.Optional;

public abstract class ChatEventHandler extends ServerClockHolder {
    /**
     * Each accessor below fetches its collaborator on every call, so no reference is held between
     * events.
     */
    private ItemFinder getGroupStore() {
        return ComponentAccess.getSessionRepository();
    }

    private ChatEventDispatcher getChatStore() {
        return ComponentAccess.getPreferences();
    }

    private PrimaryStringSink getGroupInfoStore() {
        return ComponentAccess.getCacheSettings();
    }

    private AppComponent getSessionStore() {
        return SessionHolder.getInstance().getSession();
    }

    private AccountService getPrivateStore() {
        return ComponentAccess.getLogger();
    }

    private ExtendedEventDispatcher getPrivateChatStore() {
        return ComponentAccess.getAnalytics();
    }

    private SecondaryStringSink getPrivateInfoStore() {
        return ComponentAccess.getUserStore();
    }

    /**
     * These two accessors go through the current session via getSessionStore instead of through
     * ComponentAccess.
     */
    private ItemController getMessageSender() {
        return getSessionStore().getLogger();
    }

    private BaseViewModel getPresenceTracker() {
        return getSessionStore().getApiClient();
    }

    private void dispatchRemoval(RemovalEvent event) {
        // Top-level events update the note version unless the primary request already has its
        // result; this runs before any kind-specific handling.
        if (event.isTopLevel() && !ComponentAccess.getPrimaryConfig().hasResult()) {
            getPresenceTracker().setNote(event.getVersion());
        }
        // Each cast relies on the removal kind matching the event's subclass; a mismatch makes the
        // cast throw, and kinds not listed here are ignored.
        switch (event.getRemovalKind()) {
            case REMOVE_BY_MYSELF:
                handleRemoveByMember((SelfRemovalEvent) event);
                return;
            case REVOKE:
                handleRevoke((RevokeEvent) event);
                return;
            case REMOVE_BY_SUPERVISOR:
                handleRemoveBySupervisor((SupervisorRemovalEvent) event);
                return;
            default:
                return;
        }
    }

    /**
     * Works in three passes over the category. The name goes to the group or private string sink,
     * then top-level events update the matching store, and finally the dispatcher receives the
     * user status. Categories other than group and private chat skip all three passes.
     */
    private void handleRemoveByMember(SelfRemovalEvent event) {
        switch (event.getCategory()) {
            case GROUP_CHAT:
                getGroupInfoStore().accept(event.getName());
                break;
            case PRIVATE_CHAT:
                getPrivateInfoStore().accept(event.getName());
                break;
        }
        if (event.isTopLevel()) {
            switch (event.getCategory()) {
                case GROUP_CHAT:
                    removeGroupMember(event);
                    break;
                case PRIVATE_CHAT:
                    removePrivateMember(event);
                    break;
            }
        }
        switch (event.getCategory()) {
            case GROUP_CHAT:
                getChatStore().notifyUserStatus(event.getId(), event.getName(), event.getCreatedAt());
                return;
            case PRIVATE_CHAT:
                getPrivateChatStore().notifyUserStatus(event.getId(), event.getName(), event.getCreatedAt());
                return;
            default:
                return;
        }
    }

    /**
     * Only group chats have supervisor-removal handling; any other category is dropped.
     */
    private void handleRemoveBySupervisor(SupervisorRemovalEvent event) {
        switch (event.getCategory()) {
            case GROUP_CHAT:
                removeGroupMemberBySupervisor(event);
                break;
            default:
                break;
        }
    }

    /**
     * Records the removal in the group store, then signals the storage component with the same id
     * and name.
     */
    private void removeGroupMember(SelfRemovalEvent event) {
        long id = event.getId();
        String name = event.getName();
        long createdAt = event.getCreatedAt();
        getGroupStore().assignItem(id, name, createdAt);
        ComponentAccess.getStorage().onUpdate(id, name);
    }

    private void removeGroupMemberBySupervisor(SupervisorRemovalEvent event) {
        long id = event.getId();
        String name = event.getName();
        long createdAtTime = event.getCreatedAt();
        // The store update and online notice happen only for top-level events, but
        // broadcastMemberStatus runs for every supervisor removal that reaches here.
        if (event.isTopLevel()) {
            getGroupStore().assignItem(id, name, createdAtTime);
            getChatStore().notifyUserOnline(id);
        }
        getChatStore().broadcastMemberStatus(id, name, createdAtTime);
    }

    /**
     * Private-chat counterpart of removeGroupMember. It updates the private store and then the
     * compiler component.
     */
    private void removePrivateMember(SelfRemovalEvent event) {
        long id = event.getId();
        String name = event.getName();
        long createdAt = event.getCreatedAt();
        getPrivateStore().assignItem(id, name, createdAt);
        ComponentAccess.getCompiler().onUpdate(id, name);
    }

    /**
     * Entry point. Flags that are not removable are dropped, and removable ones must be
     * RemovalEvent instances or the cast fails.
     */
    public final void handleEvent(RemovalFlag e) {
        if (e.isRemovable()) {
            dispatchRemoval((RemovalEvent) e);
        }
    }

    /**
     * Protected so subclasses can change revoke handling. Top-level events update the sender and
     * the stores, and every group or private revoke is then reported through notifyUserInfo with
     * its name, time, target, reason, id and level.
     */
    protected void handleRevoke(RevokeEvent event) {
        if (event.isTopLevel()) {
            // setValue is skipped only when the target id equals the inherited server time.
            if (event.getTargetId() != getServerTime()) {
                getMessageSender().setValue(event.getTargetId(), event.getReason());
            }
            switch (event.getCategory()) {
                case GROUP_CHAT:
                    revokeGroupMessage(event);
                    break;
                case PRIVATE_CHAT:
                    revokePrivateMessage(event);
                    break;
            }
        }
        switch (event.getCategory()) {
            case GROUP_CHAT:
                getChatStore().notifyUserInfo(event.getName(), event.getCreatedAt(), event.getTargetId(), event.getReason(), event.getId(), event.getLevel());
                return;
            case PRIVATE_CHAT:
                getPrivateChatStore().notifyUserInfo(event.getName(), event.getCreatedAt(), event.getTargetId(), event.getReason(), event.getId(), event.getLevel());
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing unless findItem locates an entry for this id and name. When it does, the
     * entry's priority is copied into the inserted item, and then the messenger and the online
     * listener are told.
     */
    protected void revokeGroupMessage(RevokeEvent event) {
        long id = event.getId();
        String name = event.getName();
        ItemFinder groupStore = getGroupStore();
        Optional<RecallEvent> priorityOpt = groupStore.findItem(id, name);
        if (priorityOpt.isPresent()) {
            groupStore.assignItem(id, name, event.getCreatedAt());
            groupStore.insertItem(id, name, event.getCreatedAt(), event.getTargetId(), priorityOpt.get().getPriority());
            ComponentAccess.getMessenger().handleResult(ChatType.GROUP_CHAT, id);
            getChatStore().notifyUserOnline(id);
        }
    }

    /**
     * Takes the same steps as the group case, but the lookup uses the name alone through
     * getIdentifier, and the notice goes to the private chat dispatcher.
     */
    protected void revokePrivateMessage(RevokeEvent event) {
        long id = event.getId();
        String name = event.getName();
        AccountService privateStore = getPrivateStore();
        Optional<StateChangeEvent> priorityOpt = privateStore.getIdentifier(name);
        if (priorityOpt.isPresent()) {
            privateStore.assignItem(id, name, event.getCreatedAt());
            privateStore.insertItem(id, name, event.getCreatedAt(), event.getTargetId(), priorityOpt.get().getPriority());
            ComponentAccess.getMessenger().handleResult(ChatType.PRIVATE_CHAT, id);
            getPrivateChatStore().notifyUserOnline(id);
        }
    }
}
