/*
 * Drives group audio calls: it subscribes to chat, socket and profile dispatchers at construction,
 * turns their events into state changes reported through CallEventListener, and sends requests
 * through PageFacade. Only one outgoing listening request can be pending: status blocks a second
 * send, sessionUuid matches the GroupUpdateEvent response to it, and a 15-second TimeoutTask
 * reports RESPONSE_TIME_OUT if none arrives. pendingGroupId records the group the user has
 * selected (set by onGroupSelected, dropped by clearPendingGroup) and decides which group
 * refreshGroupState and the member events update. Per-group member lists are stored on the shared
 * CallSession.
 */
package app.call.handler;

import app.base.util.ServiceLocator;
import app.call.CallParams;
import app.call.model.AudioChatRequestType;
import app.call.state.CallErrorCode;
import app.call.state.CallSession;
import app.callback.listener.ChatListenerAdapter;
import app.callback.listener.ServerListenerAdapter;
import app.chat.event.batch.ChatEventBatch;
import app.chat.event2.ListenMode;
import app.chat.event2.OriginDevice;
import app.chat.type.ChatType;
import app.dispatch.ChatListenerRegistry;
import app.event.dispatch.ChatEventDispatcher;
import app.event.dispatch.SocketEventDispatcher;
import app.facade.ItemFacade;
import app.facade.PageFacade;
import app.facade.StoreFacade;
import app.group.detail.FlagProvider;
import app.listener3.ProfileListenerAdapter;
import app.model.key.RoomCallFlag;
import app.model.message.chat.GroupChatEvent;
import app.model.message.chat.GroupChatMessage;
import app.state.SettingsStore;
import app.task.executor.ExecutorHolder;
import app.util.collect.StringUtils;
import app.model.event.chat.ProfileUpdatedEvent;
import app.notify.event.group.ChatUpdateEvent;
import app.notify.event.group.GroupUpdateEvent;
import app.notify.event.group.TickEvent;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组呼叫，请求，响应。
 */
public class GroupCallHandler {
    private final SignalListener signalListener = new SignalListener();
    private final MemberListener memberListener = new MemberListener();
    private final PacketListener packetListener = new PacketListener();
    private final CallEventListener callback;

    /**
     * Set to RESPONSE_SENDING while a listening request awaits its response; resetRequest returns
     * it to NONE, which sendGroupCallRequest requires before sending.
     */
    private GroupStatus status = GroupStatus.NONE;
    /**
     * Group the user currently has selected; absent until onGroupSelected runs and again after
     * clearPendingGroup.
     */
    private Optional<Long> pendingGroupId = Optional.absent();
    /**
     * Last scheduled timer; resetRequest cancels it but leaves the reference in place.
     */
    private Runnable timeoutTask;
    /**
     * Id sent with the current listening request; responses carrying any other id are ignored, and
     * resetRequest sets it to null.
     */
    private String sessionUuid;
    /**
     * Set when the current user's tick for the pending group comes from another device on this
     * channel name; it turns a COUNT_DOWN display into CLOSED and is cleared only by
     * clearPendingGroup.
     */
    private boolean acceptedOnOtherDevice = false;

    private enum GroupStatus {
        NONE,
        REQUEST_SENDING,
        RESPONSE_SENDING,
    }

    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            onResponseTimeout();
        }
    }

    private class SignalListener extends ChatListenerAdapter {
        @Override
        public void onGroupTick(TickEvent event) {
            onMemberUpdate(event);
        }

        @Override
        public void onGroupUpdate(GroupUpdateEvent response) {
            onAudioRequestResponse(response);
        }

        @Override
        public void onGroupChatUpdate(ChatUpdateEvent call) {
            onInboundCall(call);
        }
    }

    private class MemberListener extends ServerListenerAdapter {
        @Override
        public void onSocketInboundGroupMemberStatusListPacketReceived(ChatEventBatch batch) {
            onMemberStatusList(batch);
        }
    }

    class PacketListener extends ProfileListenerAdapter {
        @Override
        public void onProfileUpdated(ProfileUpdatedEvent members) {
            onGroupMembersReceived(members);
        }
    }

    /**
     * Listeners are registered here, so events can arrive as soon as construction finishes.
     */
    public GroupCallHandler(CallEventListener callback) {
        this.callback = callback;
        registerListeners();
    }

    private void resetRequest() {
        if (timeoutTask != null) {
            ExecutorHolder.cancel(timeoutTask);
        }
        this.sessionUuid = null;
        setStatus(GroupStatus.NONE);
    }

    private void endActiveCall(long groupId) {
        callback.onCallEnded();
    }

    /**
     * Only ticks about the current user matter. An active session in the ticked group is ended
     * first, so refreshGroupState below sees an idle session and can update the pending group's
     * display.
     */
    private void onMemberUpdate(TickEvent event) {
        if (event.getUserId() != SettingsStore.getInstance().getCurrentUserId()) {
            return;
        }

        CallSession state = callback.getState();

        if (state.isActive()
            && state.getChatType() == ChatType.GROUP_CHAT
            && state.getRoomId() == event.getGroupId())
        {
            callback.onCallEnded();
        }

        if (pendingGroupId.isPresent() && pendingGroupId.get() == event.getGroupId()) {
            refreshGroupState();

            if (StringUtils.equalsCaseSensitive(
                    event.getChannelName(), ServiceLocator.getChannelName())
                    && event.getOriginDevice() == OriginDevice.OTHER_DEVICE)
            {
                acceptedOnOtherDevice = true;
            }
        }
    }

    /**
     * A response counts only if its session id matches the pending request; resetRequest then
     * stops the timer and frees status. Both request types end the session, report an error and
     * refresh on a nonzero code, differing only in the CallErrorCode. A zero code only clears the
     * pending request.
     */
    private void onAudioRequestResponse(GroupUpdateEvent response) {
        if (!StringUtils.equalsCaseSensitive(
                response.getSessionId(), this.sessionUuid))
        {
            return;
        }

        resetRequest();

        if (response.getRequestType() == AudioChatRequestType.AUDIO_CHAT_REQUEST) {
            if (response.getErrorCode() != 0) {
                callback.onCallEnded();
                callback.onGroupError(CallErrorCode.REQUEST_FAILED, response.getErrorCode());
                refreshGroupState();
            }
        } else if (response.getRequestType() == AudioChatRequestType.AUDIO_CHAT_LISTENING) {
            if (response.getErrorCode() != 0) {
                callback.onCallEnded();
                callback.onGroupError(CallErrorCode.RESPONSE_FAILED, response.getErrorCode());
                refreshGroupState();
            }
        }
    }

    /**
     * Calls for another user or another channel name are ignored.
     */
    private void onInboundCall(ChatUpdateEvent call) {
        if (call.getCalleeId() != SettingsStore.getInstance().getCurrentUserId()) {
            return;
        }

        if (!StringUtils.equalsCaseSensitive(call.getChannelName(), ServiceLocator.getChannelName())) {
            return;
        }

        resetRequest();

        CallSession state = callback.getState();
        boolean listen = call.getListenMode() == ListenMode.LISTEN;

        // Already talking or listening: in the same group only the mute state follows the listen
        // mode (LISTEN means muted); in another group that call is ended before the new one starts
        // in CONNECTING.
        if (state.getState() == CallSession.CallState.TALKING
            || state.getState() == CallSession.CallState.LISTENING)
        {
            if (state.getChatType() == ChatType.GROUP_CHAT
                    && state.getRoomId() == call.getGroupId())
            {
                // 已经在对讲或者监听这个群组。
                callback.onMuteChanged(listen);
                return;
            } else {
                // 对讲或者监听的不是这个群组
                callback.onCallEnded();
            }
        }

        CallParams params = new CallParams(call.getName(), call.getUid(), listen);
        callback.onCallStarted(params, ChatType.GROUP_CHAT, call.getGroupId());
    }

    /**
     * Each entry's id is a group id. A set flag clears the record flag and, for the pending group
     * when the session is not already in it, reports onGroupUpdated if a call is active elsewhere,
     * or CLOSED or COUNT_DOWN if idle. A cleared flag drops the stored members and ends the
     * session in that group unless it is TALKING.
     */
    private void onGroupMembersReceived(ProfileUpdatedEvent members) {
        List<RoomCallFlag> list = members.getMembers();
        if (list == null) {
            return;
        }

        CallSession state = callback.getState();
        for (RoomCallFlag key : list) {
            if (key.getFlag()) {
                ItemFacade.getInstance().setRecordFlag(key.getId(), false, null);

                if (!(state.getChatType() == ChatType.GROUP_CHAT
                        && state.getRoomId() == key.getId())
                        && pendingGroupId.isPresent()
                        && pendingGroupId.get() == key.getId())
                {
                    if (state.isActive()) {
                        callback.onGroupUpdated(key.getId());
                    } else {
                        // findFlag gives an Optional; or(false) treats a missing flag as not set.
                        if (ItemFacade.getInstance().findFlag(key.getId()).or(false)
                            || acceptedOnOtherDevice)
                        {
                            callback.onStateChanged(key.getId(), CallSession.CallState.CLOSED);
                        } else {
                            callback.onStateChanged(key.getId(), CallSession.CallState.COUNT_DOWN);
                        }
                    }
                }
            } else {
                state.setMembers(key.getId(), null);

                if (state.getChatType() == ChatType.GROUP_CHAT
                    && state.getRoomId() == key.getId())
                {
                    if (state.getState() == CallSession.CallState.TALKING) {
                        // This return leaves the whole method, so any remaining entries in the
                        // list are not processed.
                        return;
                    } else {
                        callback.onCallEnded();
                    }
                }
            }
        }
    }

    /**
     * True exactly when ItemFacade.isDeleted reports true for the group; every public entry point
     * uses it as its gate.
     */
    private boolean isCallable(long groupId) {
        return ItemFacade.getInstance().isDeleted(groupId);
    }

    /**
     * Runs on the executor 15 s after a send; -1 stands in the error slot because no server code
     * exists.
     */
    private void onResponseTimeout() {
        callback.onGroupError(CallErrorCode.RESPONSE_TIME_OUT, -1);
        resetRequest();
        refreshGroupState();
    }

    /**
     * The batch sequence is taken as the group id, and only favorite providers' entity ids are
     * kept. Example: three providers, two favorite, store a two-id list. An empty batch returns
     * early and leaves the stored list unchanged.
     */
    private void onMemberStatusList(ChatEventBatch batch) {
        ImmutableList<FlagProvider> list = batch.getEvents();
        if (list.isEmpty()) {
            return;
        }

        long groupId = batch.getSequence();
        ArrayList<Long> ids = new ArrayList<>(list.size());

        for (FlagProvider provider : list) {
            if (provider.isFavorite()) {
                ids.add(provider.getEntityId());
            }
        }

        callback.getState().setMembers(groupId, ids);
    }

    private void registerListeners() {
        ChatEventDispatcher.getInstance().addListener(signalListener);
        SocketEventDispatcher.getInstance().addListener(memberListener);
        ChatListenerRegistry.getInstance().addListener(packetListener);
    }

    private void setStatus(GroupStatus newStatus) {
        this.status = newStatus;
    }

    /**
     * While this group shows COUNT_DOWN, the call only flips the display to CLOSED or NONE by
     * isCallable and sends nothing. Otherwise it clears any pending request, ends a session in
     * this group, and saves a GroupChatMessage through PageFacade.
     */
    public void requestGroupCall(long groupId) {
        CallSession state = callback.getState();
        if (state.getState() == CallSession.CallState.COUNT_DOWN
                && state.getChatType() == ChatType.GROUP_CHAT
                && state.getRoomId() == groupId)
        {
            if (isCallable(groupId)) {
                callback.onStateChanged(groupId, CallSession.CallState.CLOSED);
            } else {
                callback.onStateChanged(groupId, CallSession.CallState.NONE);
            }
            return;
        }

        resetRequest();

        Optional<Long> uid = Optional.absent();
        if (state.isActive()
            && state.getChatType() == ChatType.GROUP_CHAT
            && state.getRoomId() == groupId)
        {
            // 正在和该组通话或监听该组
            callback.onCallEnded();
            uid = Optional.of(state.getSessionId());
        }

        GroupChatMessage message = new GroupChatMessage(
                uid, SettingsStore.getInstance().getCurrentUserId(), groupId);
        PageFacade.getInstance().saveAttachment(message);
    }

    /**
     * The group is recorded as pending even when isCallable is false. The display changes only
     * when the session is not already in this group with a non-NONE state: onGroupUpdated if a
     * call is active elsewhere, otherwise CLOSED when flagged or accepted elsewhere, else
     * COUNT_DOWN.
     */
    public void onGroupSelected(long groupId) {
        pendingGroupId = Optional.of(groupId);
        if (isCallable(groupId)) {
            CallSession state = callback.getState();

            if (state.getChatType() != ChatType.GROUP_CHAT
                    || state.getRoomId() != groupId
                    || state.getState() == CallSession.CallState.NONE)
            {
                if (state.isActive()) {
                    callback.onGroupUpdated(groupId);
                } else {
                    if (ItemFacade.getInstance().findFlag(groupId).or(false)
                            || acceptedOnOtherDevice)
                    {
                        callback.onStateChanged(groupId, CallSession.CallState.CLOSED);
                    } else {
                        callback.onStateChanged(groupId, CallSession.CallState.COUNT_DOWN);
                    }
                }
            }
        }
    }

    /**
     * Ignored unless the group is the pending one; a CLOSED or COUNT_DOWN display for that group
     * drops back to NONE.
     */
    public void clearPendingGroup(long groupId) {
        if (pendingGroupId.isPresent() && pendingGroupId.get() == groupId) {
            pendingGroupId = Optional.absent();
            acceptedOnOtherDevice = false;

            CallSession state = callback.getState();
            if ((state.getState() == CallSession.CallState.CLOSED
                    || state.getState() == CallSession.CallState.COUNT_DOWN)
                    && state.getChatType() == ChatType.GROUP_CHAT
                    && state.getRoomId() == groupId)
            {
                callback.onStateChanged(groupId, CallSession.CallState.NONE);
            }
        }
    }

    /**
     * Does nothing while a session is active. Example: if the pending group's stored members are
     * just the current user, the display is left as is; otherwise a callable group becomes CLOSED
     * and any other group NONE. With nothing pending, setGroupState records NONE for room -1 as a
     * group chat.
     */
    public void refreshGroupState() {
        CallSession state = callback.getState();
        if (!state.isActive()) {
            if (pendingGroupId.isPresent()) {
                if (isCallable(pendingGroupId.get())) {
                    List<Long> ids = state.getMembers(pendingGroupId.get());
                    if (ids != null
                        && ids.size() == 1
                        && ids.get(0) == SettingsStore.getInstance().getCurrentUserId())
                    {
                        return;
                    }
                    callback.onStateChanged(pendingGroupId.get(), CallSession.CallState.CLOSED);
                } else {
                    callback.onStateChanged(pendingGroupId.get(), CallSession.CallState.NONE);
                }
            } else {
                callback.onStateChanged(-1, CallSession.CallState.NONE);
            }
        }
    }

    /**
     * Ignored while a request is pending or the group is not callable. endActiveCall ignores the
     * id and ends whatever session is active before a fresh uuid is sent in an
     * AUDIO_CHAT_LISTENING event.
     */
    public void sendGroupCallRequest(long groupId) {
        if (status != GroupStatus.NONE) {
            return;
        }

        if (!isCallable(groupId)) {
            return;
        }

        endActiveCall(groupId);
        resetRequest();

        this.sessionUuid = StoreFacade.getInstance().getRecord().getUuid();
        GroupChatEvent event = new GroupChatEvent(SettingsStore.getInstance().getCurrentUserId(),
                Optional.<Long>absent(),
                groupId,
                AudioChatRequestType.AUDIO_CHAT_LISTENING,
                this.sessionUuid);
        PageFacade.getInstance().saveReminder(event);

        setStatus(GroupStatus.RESPONSE_SENDING);
        this.timeoutTask = new TimeoutTask();
        // 15 * 1000L is 15000 ms; if no matching response arrives first, TimeoutTask reports the
        // timeout.
        ExecutorHolder.postDelayed(this.timeoutTask, 15 * 1000L);
    }
}
