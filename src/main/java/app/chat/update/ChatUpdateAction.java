/*
 * Applies a parsed update-version push to local state, then broadcasts it. The runnable first sets
 * the pending-sync flag of each private-chat batch entry to false and resets the PreferenceCache
 * enabled flag from whether any conversations exist. It then stores any new notification mode,
 * refreshes the user state from the current session, and only after that notifies socket listeners
 * with the whole update. The batch and notification-mode steps are skipped when their optional
 * part is absent.
 */
package app.chat.update;

import app.chat.UserStateManager;
import app.chat.list.ConversationListManager;
import app.chat.parser.ConversationParser;
import app.chat.type.ChatType;
import app.data.PreferenceCache;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.model.batch.Batch;
import app.model.batch.Batch.BatchEntry;
import app.model.batch.UpdateVersionData;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.settings5.NotificationMode;
import app.settings5.UserSettings;
import app.state.SessionState;
import app.state.SettingsStore;
import app.sync.pending.PendingSyncStrings;

import com.google.common.base.Optional;

/**
 * Handles "UVD" pushes. The config is parsed into a UpdateVersionData and applied on the calling thread
 * before handle returns.
 */
@Tag("UVD")
public final class ChatUpdateAction extends PushHandler {

    private long getUserId() {
        return SettingsStore.getInstance().getUserId();
    }

    private ConversationListManager getChatManager() {
        return ConversationListManager.getInstance();
    }

    private PreferenceCache getAudioManager() {
        return PreferenceCache.getInstance();
    }

    /**
     * When a mode is present, the conversation list is told first, then the mode is saved by
     * reading the whole settings object, changing one field and storing it again.
     */
    private void updateConversation(Optional<NotificationMode> mode) {
        if (mode.isPresent()) {
            getChatManager()
                    .onNotificationSettingChanged(mode.get());
            
            UserSettings settings =
                    SettingsStore.getInstance().getSettings();
            settings.setNotificationMode(mode.get());
            SettingsStore.getInstance().setSettings(settings);
        }
    }

    private void syncChatState(Optional<Batch> batch) {
        if (batch.isPresent()) {
            for (BatchEntry entry : batch.get().getItems()) {
                updateChatState(
                        entry.getTimestamp(),
                        entry.getPayload(),
                        false
                );
            }

            // The enabled flag follows the conversation list after the batch is applied, even when
            // the batch has no items; with no batch it is left unchanged.
            if (!getChatManager().getConversationList().isEmpty()) {
                getAudioManager().setEnabled(true);
            } else {
                getAudioManager().setEnabled(false);
            }
        }
    }

    private void updateChatState(
            long timestamp,
            ChatType type,
            boolean value) {
        // Only PRIVATE_CHAT entries touch PendingSyncStrings; for example, entries at timestamps
        // 100 (private) and 200 (another type) set just the flag for 100, to false.
        if (type == ChatType.PRIVATE_CHAT) {
            PendingSyncStrings.getInstance()
                    .updateFlag(timestamp, value);
        }
    }

    @Override
    protected void handle(Config config) {
        UpdateVersionData task =
                ConversationParser.parse(config);
        new UpdateRunnable(task).run();
    }

    private class UpdateRunnable implements Runnable {

        private final UpdateVersionData task;

        @Override
        public void run() {
            syncChatState(task.getSecondary());
            updateConversation(task.getPrimary());
            
            UserStateManager.getInstance().update(
                    getUserId(),
                    SessionState.getInstance().getState()
            );
            
            SocketEventDispatcher.getInstance()
                    .notifyUpdateVersionData(task);
        }

        private UpdateRunnable(UpdateVersionData task) {
            this.task = task;
        }
    }
}
