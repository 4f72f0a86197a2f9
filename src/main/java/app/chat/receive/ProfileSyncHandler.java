/*
 * Applies an account snapshot from a sync response to the chat, contact and settings stores.
 * handleSyncResponse runs six steps in a fixed order: participant settings, per-thread member ids,
 * contacts, config level, session profile, then the TTL as latest time. Participant settings and
 * member ids are applied unconditionally, and the other steps only when their optional part is
 * present. The session step is the largest: it binds the new profile against the current one, then
 * pushes the current profile's payloads and block lists to the stores.
 */
package app.chat.receive;

import app.account.snapshot.AccountSnapshot;
import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.chat.list.ConversationListManager;
import app.event.bus.ProfileEventBus;
import app.chat.settings.SessionApi;
import app.clock.ServerClockBase;
import app.data.ChatManager;
import app.data.TagStore;
import app.model.conversation.ParticipantSet;
import app.model.request.UserProfile;
import app.settings5.ConfigHolder;
import app.settings5.UserSettings;
import app.state.SettingsStore;
import app.sync.ChatSettingsManager;
import app.sync.GroupMemberStore;
import app.sync.SyncHelper;
import app.sync.mode.LeveledMode;
import app.sync.value.TimedValue;
import app.views.factory.ViewBinderFactory;

import com.google.common.collect.ImmutableList;

public final class ProfileSyncHandler extends ServerClockBase {

    private ChatManager getChatDb() {
        return ChatManager.getInstance();
    }

    private GroupChatManager getMsgStore() {
        return GroupChatManager.getInstance();
    }

    private SyncHelper getUserInfo() {
        return SyncHelper.getInstance();
    }

    private PrivateChatManager getFriendStore() {
        return PrivateChatManager.getInstance();
    }

    private TagStore getSessionStore() {
        return getChatDb().getCursorStore();
    }

    private ConversationListManager getMsgSettings() {
        return ConversationListManager.getInstance();
    }

    private void applyRoomMembers(TimedValue<AccountSnapshot> value) {
        if (value.getValue().getContacts().isPresent()) {
            new ChatStateListSaver().saveChatStateList(value.getValue().getContacts().get());
        }
    }

    private void applyUserNicknames(ImmutableList<ParticipantSet> sessionAlias) {
        GroupMemberStore nickStore = GroupMemberStore.getInstance();
        for (ParticipantSet alias : sessionAlias) {
            // The old entry is removed first, so an empty member list leaves no entry at all; for
            // example ids [4, 5] replace whatever the thread held, while [] just clears it.
            nickStore.removeEntry(alias.getThreadId());
            if (!alias.getMemberIds().isEmpty()) {
                nickStore.setIds(alias.getThreadId(), alias.getMemberIds());
            }
        }
    }

    private void applyChatRoomInfo(TimedValue<AccountSnapshot> value) {
        if (value.getValue().getSession().isPresent()) {
            ConfigHolder<SessionApi> holder = SettingsStore.getInstance();
            SessionApi oldProfile = holder.getCurrent();
            UserProfile newProfile = value.getValue().getSession().get();
            // oldProfile is passed to the binder built from newProfile and then set back as
            // current, so later steps read payloads and settings from oldProfile; only the
            // notification mode comes from newProfile.
            ViewBinderFactory.createViewBinder(newProfile).bind(oldProfile);
            getMsgSettings().onNotificationSettingChanged(newProfile.getStatus().getNotificationMode());
            holder.setCurrent(oldProfile);
            getUserInfo().saveNamedEntries(oldProfile.getPayloads());
            UserSettings settings = oldProfile.getSettings();
            getFriendStore().saveSessionUpdates(settings.getGroupBlocks());
            getMsgStore().applyGroupUpdates(settings.getBlockedUsers());
            // getSessionStore returns this same cursor store, so the version set in
            // applyGroupConfig, which runs earlier, is followed by the ready flag being cleared
            // here.
            getChatDb().getCursorStore().setReady(false);
            ProfileEventBus.getInstance().flush();
        }
    }

    private void applyUnreadCount(TimedValue<AccountSnapshot> value) {
        if (value.getTtl().isPresent()) {
            getUserInfo().updateLatestTime(value.getTtl().get());
        }
    }

    private void applyServerTime(TimedValue<AccountSnapshot> value) {
        // No presence check is made here, unlike most other steps.
        ChatSettingsManager.getInstance().saveSettings(value.getValue().getParticipants());
    }

    private void applyGroupConfig(TimedValue<AccountSnapshot> value) {
        if (value.getValue().getConfig().isPresent()) {
            LeveledMode newLevel = value.getValue().getConfig().get();
            getSessionStore().setVersion(newLevel.getLevel());
        }
    }

    public void handleSyncResponse(TimedValue<AccountSnapshot> syncResponse) {
        applyServerTime(syncResponse);
        applyUserNicknames(syncResponse.getValue().getMessages());
        applyRoomMembers(syncResponse);
        applyGroupConfig(syncResponse);
        applyChatRoomInfo(syncResponse);
        applyUnreadCount(syncResponse);
    }
}
