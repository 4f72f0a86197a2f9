/*
 * Applies a batch of per-conversation PrivateChat settings. For each one it loads the stored
 * ChatOptions from the PrivateChatManager singleton by entity id and fills in whichever count and
 * level are present. It then routes the muted flag to PendingSyncStrings and saves the options
 * back under the same id.
 */
package app.chat.sync;

import app.chat.group.PrivateChatManager;
import app.model.chat.PrivateChat;
import app.sync.pending.PendingSyncStrings;

import chat.options.ChatOptions;
import chat.options.MutableChatOptions;

import com.google.common.collect.ImmutableList;

public class MessageFlagSyncer {

    private PrivateChatManager getSettings() {
        return PrivateChatManager.getInstance();
    }

    public void applyItemSettings(ImmutableList<PrivateChat> settings) {
        PrivateChatManager manager = getSettings();
        for (PrivateChat setting : settings) {
            long uid = setting.getEntityId();
            ChatOptions input = manager.getConversation(uid);
            // An empty stored value is replaced by fresh options, so a conversation with no prior
            // entry still gets one saved.
            if (input.isEmpty()) {
                input = new MutableChatOptions();
            }
            if (setting.getCount().isPresent()) {
                input.withCount(setting.getCount().get());
            }
            if (setting.getLevel().isPresent()) {
                input.withLevel(setting.getLevel().get());
            }
            if (setting.getMuted().isPresent()) {
                // Muted is not written into the options; it is kept separately in
                // PendingSyncStrings under the same id.
                PendingSyncStrings.getInstance().setFlag(uid, setting.getMuted().get());
            }
            // Saved for every setting, even one where count, level and muted are all absent.
            manager.saveConversation(uid, input);
        }
    }
}
