/*
 * Tracks the app's presence status (online, background or offline) and reports each change to the
 * server through SessionBase, provided FeatureFlag is enabled. Each switch method writes the new
 * status into SessionState, then sends a SessionPayload that wraps a TaggedEntry for the current
 * user. The background and offline switches also reset SessionState afterwards. The IfNeeded
 * methods read the current status first, so a switch is sent only when the status actually
 * differs. The remaining methods read refresh conditions, readiness and conversation lists from
 * ChatManager and ConversationListProvider.
 */
package app.facade;

import app.chat.model.conversation.PrivateConversation;
import app.resource.profile.PresenceState;
import app.config2.FeatureFlag;
import app.session.SessionBase;
import app.net.protocol.socket.SocketProtocol;
import app.lifecycle.AppStatus;
import app.data.ChatManager;
import app.chat.list2.ConversationListProvider;
import app.cache.store.model.ErrorReportStore;
import app.command.dispatch.payload.SessionPayload;
import app.presence.PresenceSwitch;
import app.cache.tagged.TaggedEntry;
import app.sync.SyncHelper;
import app.state.ItemSet;
import app.state.SessionState;
import app.state.SettingsStore;

import com.google.common.base.Strings;

import java.util.Date;
import java.util.List;

public final class PresenceManager {

    private static class Holder {
        private static final PresenceManager INSTANCE = new PresenceManager();
    }

    public static PresenceManager getInstance() {
        return Holder.INSTANCE;
    }

    private ChatManager getChatManager() {
        return ChatManager.getInstance();
    }

    private long getUserId() {
        return SettingsStore.getInstance().getUserId();
    }

    private void postEvent(SocketProtocol event) {
        SessionBase.getInstance().sendMessage(event);
    }

    public boolean shouldRefresh(){
        ErrorReportStore store = getChatManager().getCursorStore();
        long startTs = store.getStartMillis();
        long endTs = store.getEndMillis();
        long curTs = new Date().getTime();

        // This is true only when all of these hold: the user is logged in; the distance from the
        // cursor store's start to now exceeds its end value, used here as a span; both tokens are
        // non-empty; and the token has not expired. Example: start 1,000, end 500 and now 2,000
        // give 1,000, which is greater than 500.
        return SyncHelper.getInstance().isLoggedIn()
            && Math.abs(curTs-startTs) > endTs
            && !Strings.isNullOrEmpty(SessionState.getInstance().getAuthToken())
            && !Strings.isNullOrEmpty(SessionState.getInstance().getRefreshToken())
            && !SessionState.getInstance().isTokenExpired();
    }

    public boolean isReady(){
        return getChatManager().isReady();
    }

    public void switchToBackground() {
        if (FeatureFlag.isEnabled()) {
            // The status is set before the event is sent, so code reading SessionState during the
            // send already sees BACKGROUND.
            SessionState.setStatus(PresenceState.BACKGROUND);

            PresenceSwitch backgroundAction   = PresenceSwitch.SWITCH_TO_BACKGROUND;
            TaggedEntry record                = new TaggedEntry(getUserId(), backgroundAction);

            SessionPayload backgroundEvent    = new SessionPayload(record);
            postEvent(backgroundEvent);
            SessionState.reset();
        }
    }

    public void switchToOffline() {
        if (FeatureFlag.isEnabled()) {
            SessionState.setStatus(PresenceState.OFFLINE);

            PresenceSwitch offlineAction = PresenceSwitch.SWITCH_TO_OFFLINE;
            TaggedEntry record              = new TaggedEntry(getUserId(), offlineAction);

            SessionPayload offlineEvent  = new SessionPayload(record);
            postEvent(offlineEvent);
            SessionState.reset();
        }
    }

    /**
     * Unlike the background and offline switches, this one does not reset SessionState after
     * sending.
     */
    public void switchToOnline() {
        if (FeatureFlag.isEnabled()) {
            SessionState.setStatus(PresenceState.ONLINE);

            PresenceSwitch onlineAction  = PresenceSwitch.SWITCH_TO_ONLINE;
            TaggedEntry record              = new TaggedEntry(getUserId(), onlineAction);

            SessionPayload onlineEvent   = new SessionPayload(record);
            postEvent(onlineEvent);
        }
    }

    public ItemSet getConnectionInfo() {
        // A new provider is created on each call, so nothing is cached between calls.
        ConversationListProvider provider = new ConversationListProvider();
        return provider.buildChatList();
    }

    public List<PrivateConversation> getPendingItems() {
        ConversationListProvider provider = new ConversationListProvider();
        return provider.getPrivateChats();
    }

    public void moveToBackgroundIfNeeded() {
        if (FeatureFlag.isEnabled()) {
            PresenceState appState    = SessionState.getStatus();
            boolean notBackground     = PresenceState.BACKGROUND != appState;

            // This also requires AppStatus.isEnabled, which the offline and online variants do not
            // check.
            if (notBackground && AppStatus.isEnabled()) {
                switchToBackground();
            }
        }
    }

    public void moveToOfflineIfNeeded() {
        if (FeatureFlag.isEnabled()) {
            PresenceState appState = SessionState.getStatus();
            boolean notOffline     = PresenceState.OFFLINE != appState;

            if (notOffline) {
                switchToOffline();
            }
        }
    }

    public void moveToOnlineIfNeeded() {
        // There is no FeatureFlag check here, but switchToOnline checks it, so nothing is sent
        // while the flag is off.
        PresenceState appState = SessionState.getStatus();
        boolean notOnline      = PresenceState.ONLINE != appState;

        if (notOnline) {
            switchToOnline();
        }
    }

    public void flush() {
        ChatManager clearable = getChatManager();
        clearable.clearAll();
    }
}
