package app.handler.message;

import app.chat.change.ChatRoomData;
import app.chat.change.ChatRoomDataChangedEvent;
import app.chat.change.ChatRoomSummary;
import app.chat.change.GroupAnnouncementEvent;
import app.chat.change.GroupMemberDataEvent;
import app.chat.change.MyPcDataEvent;
import app.chat.change.MyUserDataEvent;
import app.chat.change.UserDataChangedEvent;
import app.chat.parser.ChangeEventParser;
import app.chat.receive.ConversationBatchHandler;
import app.chat.receive.ProfileSyncHandler;
import app.chat.sync.ChatLogSync;
import app.chat.sync.MemberEventHandler;
import app.chat.sync.MessageFlagSyncer;
import app.chat.sync.RoomSyncTask;
import app.chat.sync.UserStateListener;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.model.chat.GroupChat;
import app.model.chat.PrivateChat;
import app.model.request.type.Typed;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.state.SettingsStore;
import app.sync.ChatGroupManager;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * Handler for ICH (pushed chat data change/sync) responses.
 *
 * <p>{@link DataChangeHandler#getUserConfig()} returns the current config store.
 *
 * <p> This handler parses the data using ChangeEventParser and processes
 * various types of changes like user data, group member data, chat room data,
 * and group announcements. It also notifies the SocketEventDispatcher about the changes.</p>
 */
@Tag("ICH")
public final class DataChangeHandler extends PushHandler {
    /**
     * Returns the singleton instance of {@link app.sync.SettingsStore}, which keeps per-user entries.
     */
    private app.sync.SettingsStore getUserConfig() {
        return app.sync.SettingsStore.getInstance();
    }

    /**
     * This method is called when changes in chat information (groups, participants, etc.) are detected.
     *
     * <p>Called from {@link DataChangeHandler#handle(Config)}
     *
     * */
    private void handleChatRoomData(ChatRoomData data) {
        // Each part of the room data is optional and applied on its own, so one push can apply
        // none, some or all of them.
        Optional<ImmutableList<GroupChat>> published = data.getParticipants();
        if (published.isPresent()) {
            new RoomSyncTask().processUpdates(published.get());
        }
        Optional<ImmutableList<PrivateChat>> invited = data.getInvitees();
        if (invited.isPresent()) {
            new MessageFlagSyncer().applyItemSettings(invited.get());
        }
        // The room's max sequence is updated only after participants and invitees are processed.
        if (data.getRoomId().isPresent()) {
            ChatGroupManager.getInstance().updateMaxSeq(data.getRoomId().get());
        }
    }

    /**
     * This method is called when an announcement event is detected in the group chat.
     *
     * <p>Called from {@link DataChangeHandler#handle(Config)}
     *
     * */
    private void handleGroupAnnouncement(GroupAnnouncementEvent data) {
        new ChatLogSync().onSyncResult(data.getAnnouncements());
    }

    /**
     * This method is called when group member data is changed.
     *
     * <p>Called from {@link DataChangeHandler#handle(Config)}
     *
     * */
    private void handleGroupMemberData(GroupMemberDataEvent data) {
        new MemberEventHandler().handleBatch(data.getMemberData());
    }

    /**
     * Passes changed own-user data to ProfileSyncHandler. Called from handle only when the current
     * user has a visible entry.
     */
    private void handleMyUserData(MyUserDataEvent data) {
        new ProfileSyncHandler().handleSyncResponse(data.getUserData());
    }

    /**
     * This method is called when my status data is changed.
     * It passes the changed data to the UserStateListener.
     *
     * <p>Called from {@link DataChangeHandler#handle(Config)}
     *
     * */
    private void handleMyPcData(MyPcDataEvent data) {
        new UserStateListener().onSelfUpdate(data.getPcData());
    }

    /**
     * This method is called when user data is changed.
     *
     * <p>Called from {@link DataChangeHandler#handle(Config)}
     *
     * */
    private void handleUserData(UserDataChangedEvent data) {
        // getUserDataList() is read twice; a missing room id becomes null in the summary through
        // orNull.
        new ConversationBatchHandler().handleBatchEvent(new ChatRoomSummary(data.getUserDataList().getRoomId().orNull(), data.getUserDataList().getMembers()));
    }

    /**
     * This method is called when receives ICH response.
     * The change is applied only when the current user has a visible entry in the config store;
     * notifyChangeEvent is always called.
     *
     * */
    @Override
    protected void handle(Config data) {
        Typed msgbase = ChangeEventParser.parse(data);

        // getUserConfig returns the app.sync.SettingsStore singleton.
        app.sync.SettingsStore store = getUserConfig();
        long value = SettingsStore.getInstance().getUserId();
        // Both checks must pass: an entry that exists but is not visible skips local handling,
        // just as a missing entry does.
        if (store.hasEntry(value) && store.isVisible(value)) {
            // Each case casts msgbase to the class for its type; if the parser returns another
            // class, the cast throws ClassCastException. Unlisted types make no local change.
            switch (msgbase.getType()) {
                case MY_USER_DATA_CHANGED:
                    handleMyUserData((MyUserDataEvent) msgbase);
                    break;
                case CHAT_ROOM_DATA_CHANGED:
                    // Chat room changes are unwrapped to their ChatRoomData before handling.
                    handleChatRoomData(((ChatRoomDataChangedEvent) msgbase).getRoomData());
                    break;
                case GROUP_MEMBER_DATA_CHANGED:
                    handleGroupMemberData((GroupMemberDataEvent) msgbase);
                    break;
                case USER_DATA_CHANGED:
                    handleUserData((UserDataChangedEvent) msgbase);
                    break;
                case GROUP_ANNOUNCEMENT_CHANGED:
                    handleGroupAnnouncement((GroupAnnouncementEvent) msgbase);
                    break;
                case MY_PC_DATA_CHANGED:
                    handleMyPcData((MyPcDataEvent) msgbase);
                    break;
            }
        }
        // Outside the check, so listeners get every change event, including ones not applied
        // locally, and only after any local handling.
        SocketEventDispatcher.getInstance().notifyDataChanged(msgbase);
    }
}
