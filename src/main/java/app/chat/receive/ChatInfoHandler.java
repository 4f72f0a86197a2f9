/*
 * Applies a SyncState snapshot to the chat managers. handleInfo first stores the snapshot's
 * version as the user store's last id, then walks the optional entry list. Each entry is routed by
 * its account type to the group or private path, and every pair in its counts map is applied with
 * that entry's last-sync time. An absent version or list is skipped without error.
 */
package app.chat.receive;

import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.clock.ServerClockBase;
import app.sync.SettingsStore;
import app.sync3.SyncState;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

public final class ChatInfoHandler extends ServerClockBase {

    private GroupChatManager getChatSettings() {
        return GroupChatManager.getInstance();
    }

    private PrivateChatManager getChatData() {
        return PrivateChatManager.getInstance();
    }

    private SettingsStore getUserStore() {
        return SettingsStore.getInstance();
    }

    private void handleOptionalList(Optional<List<SyncState.SyncEntry>> syncList) {
        if (syncList.isPresent()) {
            handleChatList(syncList.get());
        }
    }

    private void dispatchChatItem(SyncState.SyncEntry item) {
        // PRIVATE_CHAT and GROUP_CHAT are the only account values acted on; any other entry is
        // dropped.
        switch (item.getAccount()) {
            case PRIVATE_CHAT:
                applyPrivateRecords(item);
                break;
            case GROUP_CHAT:
                applyGroupRecords(item);
                break;
        }
    }

    private void handleChatList(List<SyncState.SyncEntry> list) {
        for (SyncState.SyncEntry item : list) {
            dispatchChatItem(item);
        }
    }

    private void applyLastTime(SyncState data) {
        Optional<Long> serverTime = data.getVersion();
        if (serverTime.isPresent()) {
            getUserStore().setLastId(serverTime.get());
        }
    }

    private void applyGroupRecords(SyncState.SyncEntry entry) {
        long lastSync = entry.getLastSync();
        // Each map key becomes the uuid and each value the sequence; for example lastSync 500 with
        // counts {7=3, 9=1} gives updateViewMode(500, 7, 3) and updateViewMode(500, 9, 1), in the
        // map's iteration order.
        for (Map.Entry<Long, Integer> record : entry.getCounts().entrySet()) {
            long uuid = record.getKey();
            int sequence = record.getValue();
            getChatSettings().updateViewMode(lastSync, uuid, sequence);
        }
    }

    private void applyPrivateRecords(SyncState.SyncEntry entry) {
        long lastSync = entry.getLastSync();
        for (Map.Entry<Long, Integer> record : entry.getCounts().entrySet()) {
            long uuid = record.getKey();
            int sequence = record.getValue();
            getChatData().updateMessageCount(lastSync, uuid, sequence);
        }
    }

    public void handleInfo(SyncState data) {
        applyLastTime(data);
        handleOptionalList(data.getEntries());
    }
}
