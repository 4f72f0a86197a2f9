/*
 * Keeps one group room's member list in step with server socket events and pushes an ordered list
 * of ChatUser entries to the view. The constructor registers a ChatEventListener with
 * SocketEventDispatcher, and its callbacks route events into handlers that call refresh,
 * fetchMembers, pushMemberList or a delayed reload. fetchMembers runs on the session listener's
 * task runner and rebuilds membersById under lock from ItemFacade. pushMemberList then joins those
 * records with the latest status list held in pendingMembers. A single ReloadTask posted through
 * ExecutorHolder calls fetchMembersInBackground, throttled to one reload per 10 seconds; lifecycle
 * methods set joined and visible and post or cancel that task, and destroy unregisters the
 * listener.
 */
package app.chat.presenter.session;

import app.base.data.EmptyData;
import app.base.data.MemberList;
import app.base.util.BasePresenter;
import app.base.util.Task;
import app.call.CallManager;
import app.callback.listener.ServerListenerAdapter;
import app.chat.change.ChatRoomDataChangedEvent;
import app.chat.change.GroupMemberDataEvent;
import app.chat.event.batch.ChatEventBatch;
import app.chat.event3.ChatEventEnvelope;
import app.chat.events.ChatRequest;
import app.chat.model3.ChatUser;
import app.chat.type.ChatType;
import app.event.dispatch.SocketEventDispatcher;
import app.facade.BatchFacade;
import app.facade.ItemFacade;
import app.group.detail.FlagProvider;
import app.im.code.DataChangeType;
import app.im.operation.result.OperationResult;
import app.listener.load.ChatLoadListener;
import app.model.chat.GroupChat;
import app.model.request.type.Typed;
import app.response.model.Pagination;
import app.state.SettingsStore;
import app.sync3.PagedResult;
import app.task.executor.ExecutorHolder;
import group.roster.GroupMember;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class GroupMemberListPresenter extends BasePresenter<ChatLoadListener> {

    /**
     * The one Runnable instance posted by both reload schedulers, so ExecutorHolder.cancel can
     * remove every pending post at once; destroy sets it to null.
     */
    private ReloadTask reloadTask;
    /**
     * Set from roomParams.isReady() or from a successful room entry, and cleared in pause;
     * background fetches and delayed reloads happen only while it is true.
     */
    private boolean joined;
    /**
     * Set when a fetchMembers task starts running; reload and handleMemberStatusList re-fetch only
     * while it is false, and refresh and handleGroupMemberList reset it to force a fresh read.
     */
    private boolean loaded;
    private GroupSession roomParams;
    private boolean visible;
    private ServerListenerAdapter eventListener;
    /**
     * Guarded by lock: fetchMembers rebuilds it inside a task while pushMemberList reads it from
     * event callbacks.
     */
    private HashMap<Long, GroupMember> membersById;
    /**
     * Latest status list from handleMemberStatusList; pushMemberList returns without touching the
     * view while it is empty.
     */
    private List<FlagProvider> pendingMembers;
    private long roomId;
    /**
     * True from the moment a reload is posted until fetchMembersInBackground runs or the reload is
     * cancelled, so repeated events do not stack extra posts.
     */
    private boolean pending;
    /**
     * Time of the last background fetch, which postDelayedReload uses to work out how long to
     * wait.
     */
    private long lastReloadTime;
    /**
     * Zero-length array used only as a monitor for membersById.
     */
    private final byte[] lock;

    public GroupMemberListPresenter(ChatLoadListener listener, GroupSession params) {
        super(listener);
        this.pending = false;
        this.reloadTask = new ReloadTask();
        this.visible = true;
        this.membersById = new HashMap();
        this.pendingMembers = new ArrayList();
        this.lock = new byte[0];
        this.roomId = params.getGroupId();
        this.roomParams = params;
        this.eventListener = new ChatEventListener();
        // Events start arriving as soon as the presenter is constructed and keep arriving until
        // destroy removes the listener.
        SocketEventDispatcher.getInstance().addListener(this.eventListener);
    }

    /**
     * Resets loaded so fetchMembers re-reads the room; the background fetch additionally needs the
     * room to be joined and visible.
     */
    private void refresh() {
        this.getStorage().addDefault(this.roomId);
        this.loaded = false;
        this.fetchMembers();
        if(this.joined && this.visible) {
            this.fetchMembersInBackground();
        }
    }

    private BatchFacade getStorage() {
        return BatchFacade.getInstance();
    }

    /**
     * Reports the number of stored entities for the room through the view's onRequestFailed
     * callback; onCreate calls it from a task when the room is not deleted.
     */
    private void showMemberCount() {
        List members = ItemFacade.getInstance().listNamedEntities(this.roomId);
        if(this.hasView()) {
            this.getView().onRequestFailed(members.size());
        }

    }

    /**
     * The work runs in a task, and loaded is set only once that task starts, so two calls made
     * before then queue two fetches.
     */
    private void fetchMembers() {
        this.roomParams.getListener().onTask(new Task() {
            @Override
            public void run() {
                GroupMemberListPresenter.this.loaded = true;
                List members = ItemFacade.getInstance().listNamedEntities(GroupMemberListPresenter.this.roomId);
                if(GroupMemberListPresenter.this.hasView()) {
                    GroupMemberListPresenter.this.getView().onRequestFailed(members.size());
                }

                // The map is cleared before refilling so members no longer returned drop out; a
                // repeated id keeps the last record read.
                synchronized(GroupMemberListPresenter.this.lock) {
                    GroupMemberListPresenter.this.membersById.clear();

                    GroupMember writeGroup;
                    // The put sits in the loop's update clause, so it runs after each next()
                    // assignment, exactly as if it were the loop body.
                    for(Iterator iterator = members.iterator(); iterator.hasNext(); GroupMemberListPresenter.this.membersById.put(Long.valueOf(writeGroup.getId()), writeGroup)) {
                        writeGroup = (GroupMember)iterator.next();
                    }
                }

                // Pushing right after the rebuild lets the cached status list pick up the new
                // names and member types.
                GroupMemberListPresenter.this.pushMemberList();
            }
        });
    }

    /**
     * Works on a copy of pendingMembers so a new status list stored during the loop does not
     * affect it. Status rules: the current user is ON_AIR if favorite, else IN_ROOM; any other
     * user is ON_AIR if favorite, else IN_ROOM if muted, else ONLINE if admin, else OFFLINE.
     */
    private void pushMemberList() {
        if(this.pendingMembers.isEmpty()) return;
        ArrayList pendingMembers = new ArrayList(this.pendingMembers);
        ArrayList members = new ArrayList();
        ArrayList favoriteIds = new ArrayList();
        ChatUser me = null;
        Iterator status = pendingMembers.iterator();

        while(status.hasNext()) {
            FlagProvider user = (FlagProvider)status.next();
            if(user.isFavorite()) {
                // Favorites are counted before the record lookup, so a favorite with no entry in
                // membersById still counts toward favoriteIds and its insert position.
                favoriteIds.add(Long.valueOf(user.getEntityId()));
            }
            ChatUser.UserStatus userStatus;
            if(SettingsStore.getInstance().getCurrentUserId() == user.getEntityId()) {
                userStatus = user.isFavorite() ? ChatUser.UserStatus.ON_AIR : ChatUser.UserStatus.IN_ROOM;
            } else if(user.isFavorite()) {
                userStatus = ChatUser.UserStatus.ON_AIR;
            } else if(user.isMuted()) {
                userStatus = ChatUser.UserStatus.IN_ROOM;
            } else if(user.isAdmin()) {
                userStatus = ChatUser.UserStatus.ONLINE;
            } else {
                userStatus = ChatUser.UserStatus.OFFLINE;
            }

            synchronized(this.lock) {
                GroupMember member = this.membersById.get(Long.valueOf(user.getEntityId()));
                // Status entries without a member record are skipped; continue here also releases
                // the lock.
                if(member == null) continue;
                ChatUser chatUser = new ChatUser(member.getId(), member.getName(), member.getAbout(), userStatus, member.getMemberType());
                if(SettingsStore.getInstance().getCurrentUserId() == user.getEntityId()) {
                    me = chatUser;
                }

                members.add(chatUser);
            }
        }

        // the current user goes first when on air, otherwise right after the on-air members
        if(me != null) {
            members.remove(me);
            if(me.getStatus() == ChatUser.UserStatus.ON_AIR) {
                members.add(0, me);
            } else if(members.size() >= favoriteIds.size()) {
                members.add(favoriteIds.size(), me);
            }
        } else {
            synchronized(this.lock) {
                GroupMember member1 = this.membersById.get(Long.valueOf(SettingsStore.getInstance().getCurrentUserId()));
                if(member1 != null) {
                    ChatUser chatUser1 = new ChatUser(member1.getId(), member1.getName(), member1.getAbout(), ChatUser.UserStatus.IN_ROOM, member1.getMemberType());
                    if(members.size() >= favoriteIds.size()) {
                        members.add(favoriteIds.size(), chatUser1);
                    }
                }
            }
        }

        if(this.hasView() && this.visible) {
            this.getView().onContactsLoaded(members);
        }

        // The favorite ids are saved in the session and posted as a MemberList whenever a view
        // exists, even while hidden.
        if(this.hasView()) {
            this.roomParams.setMemberIds(favoriteIds);
            this.postEvent(new MemberList(favoriteIds));
        }

    }

    /**
     * Ignores requests without recipients. Re-reads joined from the session: when not ready it
     * cancels reloads, and when ready it refreshes only if some recipient id equals this room's
     * id.
     */
    private void handleOfflineMessages(ChatRequest offlineMessages) {
        if(offlineMessages.getRecipients().isPresent()) {
            this.joined = this.roomParams.isReady();
            if(!this.joined) {
                this.cancelPendingReload();
            } else {
                Iterator iterator = ((List)offlineMessages.getRecipients().get()).iterator();

                PagedResult user;
                do {
                    // Reaching the end of the recipients without a match returns without
                    // refreshing.
                    if(!iterator.hasNext()) {
                        return;
                    }

                    user = (PagedResult)iterator.next();
                } while(user.getId() != this.roomId);

                this.refresh();
            }
        }

    }

    /**
     * Acts only on group-chat entries by the current user whose getTimestamp() equals roomId;
     * joined follows whether the payload is SUCCEED, so a failed entry stops further reload
     * scheduling.
     */
    private void handleEnterChatRoom(ChatEventEnvelope chatMessage) {
        if(chatMessage.getChatType() == ChatType.GROUP_CHAT && chatMessage.getTimestamp() == this.roomId && chatMessage.getUserId() == SettingsStore.getInstance().getCurrentUserId()) {
            this.joined = chatMessage.getPayload() == OperationResult.SUCCEED;
            this.postDelayedReload();
        }

    }

    /**
     * Refreshes when a member-data change names this room, or when a room-data change lists a
     * participant whose entity id is this room's id; every other change is ignored.
     */
    private void handleDataChanged(Typed dataEvent) {
        if(dataEvent.getType() == DataChangeType.GROUP_MEMBER_DATA_CHANGED && dataEvent instanceof GroupMemberDataEvent) {
            if(((GroupMemberDataEvent)dataEvent).getMemberData().getId() == this.roomId) {
                this.refresh();
            }
        } else if(dataEvent.getType() == DataChangeType.CHAT_ROOM_DATA_CHANGED && dataEvent instanceof ChatRoomDataChangedEvent) {
            Optional existingRoom = ((ChatRoomDataChangedEvent)dataEvent).getRoomData().getParticipants();
            if(existingRoom.isPresent()) {
                Iterator iterator = ((ImmutableList)existingRoom.get()).iterator();

                GroupChat chatRoomData;
                do {
                    if(!iterator.hasNext()) {
                        return;
                    }

                    chatRoomData = (GroupChat)iterator.next();
                } while(chatRoomData.getEntityId() != this.roomId);

                this.refresh();
            }
        }

    }

    private void fetchMembersInBackground() {
        // Clearing pending lets the next postDelayedReload schedule again, and the timestamp
        // restarts its 10 second throttle.
        this.pending = false;
        this.lastReloadTime = System.currentTimeMillis();
        this.roomParams.getListener().onTask(new Task() {
            @Override
            public void run() {
                ItemFacade.getInstance().setRecordFlag(GroupMemberListPresenter.this.roomId, false, null);
            }
        });
    }

    /**
     * Any EmptyData delivered by the event bus forces a reload; onCreate posts one when the room
     * is found deleted.
     */
    @Subscribe
    private void handleForceLoadUserListEvent(EmptyData event) {
        this.reload();
    }

    private void cancelReload() {
        this.pending = false;
        // The null check covers calls made after destroy has dropped the task.
        if(this.reloadTask != null) {
            ExecutorHolder.cancel(this.reloadTask);
        }

    }

    /**
     * Posts the task twice, to run now and again 10 seconds later, unless a reload is already
     * pending.
     */
    private void scheduleDelayedReload() {
        if(!this.pending) {
            this.pending = true;
            ExecutorHolder.post(this.reloadTask);
            ExecutorHolder.postDelayed(this.reloadTask, (long)this.getReloadDelay());
        }

    }

    /**
     * Re-reads members only if no fetch has started since the last reset; when joined it also
     * starts a background fetch and re-pushes the cached status list if visible.
     */
    public void reload() {
        if(!this.loaded) {
            this.fetchMembers();
        }

        if(this.joined) {
            this.fetchMembersInBackground();
            if(this.pendingMembers != null && !this.pendingMembers.isEmpty() && this.visible) {
                this.pushMemberList();
            }

        }
    }

    /**
     * pushMemberList runs here with the current map, before the queued fetch rebuilds it and
     * pushes again.
     */
    protected void handleGroupMemberList(Pagination pagination) {
        if(this.hasView() && pagination.getSource() && pagination.getSource7().getId() == this.roomId) {
            this.loaded = false;
            this.fetchMembers();
            this.pushMemberList();
        }

    }

    /**
     * Status lists are matched to the room through getSequence(); a list whose first event carries
     * a join time is ignored, and otherwise it replaces pendingMembers, is pushed, and triggers a
     * reload.
     */
    protected void handleMemberStatusList(ChatEventBatch pagination) {
        if(pagination.getSequence() == this.roomId) {
            if(!pagination.getEvents().isEmpty() && pagination.getEvents().get(0).getJoinTime().isPresent()) {
                return;
            }

            if(!this.loaded) {
                this.fetchMembers();
            }

            this.pendingMembers = pagination.getEvents();
            this.pushMemberList();
            this.scheduleDelayedReload();
        }

    }

    /**
     * The task runs once now and again after the rest of the delay. Example: with the 10000 ms
     * delay, a reload 4000 ms ago gives a 6000 ms wait; one 12000 ms ago gives 0.
     */
    public synchronized void postDelayedReload() {
        if(this.joined && this.visible && !this.pending) {
            this.pending = true;
            long currentTime = System.currentTimeMillis();
            long delay = currentTime - this.lastReloadTime;
            long schedule = 0L;
            if(delay < (long)this.getReloadDelay()) {
                schedule = (long)this.getReloadDelay() - delay;
            }

            ExecutorHolder.post(this.reloadTask);
            ExecutorHolder.postDelayed(this.reloadTask, schedule);
        }

    }

    /**
     * Only stores the flag; nothing reloads until the next event or lifecycle call.
     */
    public void onVisibilityChanged(boolean visible) {
        this.setVisible(visible);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void cancelPendingReload() {
        this.cancelReload();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.postDelayedReload();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.cancelPendingReload();
    }

    @Override
    public void resume() {
        super.resume();
        // joined is re-read from the session here and cleared in pause().
        this.joined = this.roomParams.isReady();
        // Schedules a reload only if the session reports ready.
        this.postDelayedReload();
    }

    @Override
    public void pause() {
        super.pause();
        // Clearing joined stops handlers from scheduling reloads while paused.
        this.joined = false;
        this.cancelPendingReload();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.joined = this.roomParams.isReady();
        // The call setup, default entry and deletion check happen only when the session is ready
        // at creation.
        if(this.joined) {
            CallManager.getInstance().prepareGroupCall(this.roomId);
            this.getStorage().addDefault(this.roomId);
            this.roomParams.getListener().onTask(new Task() {
                @Override
                public void run() {
                    if(ItemFacade.getInstance().isDeleted(GroupMemberListPresenter.this.roomId)) {
                        GroupMemberListPresenter.this.postEvent(new EmptyData());
                    } else {
                        GroupMemberListPresenter.this.showMemberCount();
                    }

                }
            });
        }

    }

    @Override
    public void destroy() {
        // The listener is removed before the reload is cancelled, so no late event can post the
        // task again; clearGroupCall matches prepareGroupCall in onCreate.
        super.destroy();
        SocketEventDispatcher.getInstance().removeListener(this.eventListener);
        this.eventListener = null;
        this.cancelReload();
        this.reloadTask = null;
        CallManager.getInstance().clearGroupCall(this.roomId);
    }

    /**
     * Milliseconds, used both as the throttle window and as the delay before the second run.
     */
    private int getReloadDelay() {
        return 10000;
    }

    class ChatEventListener extends ServerListenerAdapter {
        ChatEventListener() {
        }

        @Override
        public void onDataChanged(Typed dataEvent) {
            GroupMemberListPresenter.this.handleDataChanged(dataEvent);
        }

        @Override
        public void onEnterChatRoom(ChatEventEnvelope chatMessage) {
            GroupMemberListPresenter.this.handleEnterChatRoom(chatMessage);
        }

        @Override
        public void onGetGroupMemberList(Pagination pagination) {
            GroupMemberListPresenter.this.handleGroupMemberList(pagination);
        }

        @Override
        public void onOfflineMessages(ChatRequest offlineMessages) {
            GroupMemberListPresenter.this.handleOfflineMessages(offlineMessages);
        }

        @Override
        public void onSocketInboundGroupMemberStatusListPacketReceived(ChatEventBatch pagination) {
            if(GroupMemberListPresenter.this.hasView()) {
                GroupMemberListPresenter.this.handleMemberStatusList(pagination);
            }

        }
    }

    class ReloadTask implements Runnable {
        ReloadTask() {
        }

        @Override
        public void run() {
            GroupMemberListPresenter.this.fetchMembersInBackground();
        }
    }
}
