/*
 * Applies a presence switch reported in an Attempt, whose duration field carries the user id. For
 * users other than the current one, the cached contact entry, if present, is updated and saved,
 * and its label and avatar are broadcast. Then, whatever the user, the switch state decides
 * between an offline notice, an online notice or a group-chat page release, based on whether a
 * session with that user is open. Every attempt is finally forwarded to socket listeners.
 */
package app.chat.event;

import app.facade.MessageQueryService;
import chat.session.BaseHandler;
import app.chat.type.ChatType;
import app.chat.list2.ConversationCache;
import app.event.bus.PresenceNotifier;
import app.event.dispatch.SocketEventDispatcher;
import app.model.TimedInfo;
import app.facade.PageFacade;
import app.model.attempt.Attempt;
import app.order.model.OrderBase;
import app.order.model.OrderState;
import app.presence.PresenceSwitch;
import app.privacy.OnlineStatus;
import app.state.SessionState;
import app.sync.ContentStore;
import app.sync.SyncHelper;
import app.util2.UrlUtils;

import com.google.common.base.Optional;

public final class PresenceHandler
        extends BaseHandler {
    private PresenceNotifier getPresenceNotifier() {
        return PresenceNotifier.getInstance();
    }

    /**
     * True only when the attempt has a duration that differs from the current user's id, so the
     * user's own switches skip the contact update and broadcast.
     */
    private boolean shouldNotifyPresence(Attempt attempt) {
        return attempt.hasDuration() && attempt.getDuration() != this.getCurrentUserId();
    }

    private boolean isConversationOpen(long userId) {
        return MessageQueryService.getInstance().isSessionOpen(userId);
    }

    /**
     * Releases the synced page only when a sync time is set, meaning not -1, and the connection
     * state is group chat.
     */
    private void leaveGroupChat() {
        long syncTime = SessionState.getSyncTime();
        ChatType chatType = SessionState.getConnectionState();
        if (-1L != syncTime && ChatType.GROUP_CHAT == chatType) {
            PageFacade.getInstance().release(syncTime);
        }
    }

    /**
     * Looks the entry up again; without a cached entry nothing is broadcast.
     */
    private void broadcastContactInfo(long userId, PresenceSwitch presenceSwitch) {
        Optional<OrderState> optional = ConversationCache.getInstance().findGeneralEntry(userId);
        if (optional.isPresent()) {
            OrderState orderState = optional.get();
            String label = orderState.getLabel();
            String avatarUrl = orderState.getAvatarUrl();
            SocketEventDispatcher.getInstance().notifyFriendStatusChanged(new TimedInfo(userId, label, avatarUrl, presenceSwitch));
        }
    }

    private void notifyContactStatus(Attempt attempt) {
        this.broadcastContactInfo(attempt.getDuration(), attempt.getState());
    }

    private void onUserOffline(long userId) {
        this.getPresenceNotifier().notifyOffline(userId);
    }

    private void onUserOnline(long userId) {
        this.getPresenceNotifier().notifyOnline(userId);
    }

    public void handlePresenceSwitch(Attempt attempt) {
        long userId = attempt.getDuration();
        if (this.shouldNotifyPresence(attempt)) {
            Optional<OrderState> optional = ConversationCache.getInstance().findGeneralEntry(userId);
            if (optional.isPresent()) {
                OrderBase orderBase = optional.get();
                // Enabled attempts mark the entry done and set the recently-online status. Others
                // record whether the switch is to online, stamp the current server time and reset
                // the status to unknown.
                if (attempt.isEnabled()) {
                    orderBase.markDone();
                    orderBase.setOwner(OnlineStatus.BEEN_ONLINE_RECENTLY);
                } else {
                    orderBase.setPaid(attempt.getState() == PresenceSwitch.SWITCH_TO_ONLINE);
                    orderBase.setCreatedAt(UrlUtils.currentServerTime());
                    orderBase.setOwner(OnlineStatus.UNKNOWN);
                }
                ContentStore.getInstance().saveRecipient(orderBase);
            }
            this.notifyContactStatus(attempt);
        }
        // Background and offline send an offline notice only when no session with that user is
        // open. Online with an open session releases a group-chat page instead of sending a
        // notice. Other states skip straight to the forward.
        switch (attempt.getState()) {
            case SWITCH_TO_BACKGROUND:
            case SWITCH_TO_OFFLINE: {
                if (!this.isConversationOpen(userId)) {
                    this.onUserOffline(userId);
                    break;
                }
                break;
            }
            case SWITCH_TO_ONLINE: {
                if (this.isConversationOpen(userId)) {
                    this.leaveGroupChat();
                    break;
                }
                this.onUserOnline(userId);
            }
        }
        SocketEventDispatcher.getInstance().notifySwitchStatus(attempt);
    }

}
